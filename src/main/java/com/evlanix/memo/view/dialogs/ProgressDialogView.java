/*
 * A progress dialog view with a title, percentage text, bar, error message, and cancel and close
 * buttons. Alongside it, DefaultIProgressDialogImpl wraps the view in an AlertDialog behind the
 * IProgressDialog interface. Callers may configure the wrapper before show(): until the view
 * exists, each setter stores its value in a field. show() then builds the view, replays those
 * fields and creates the dialog. After show(), the setters forward straight to the view or dialog,
 * and the view's button clicks reach the listener fields the wrapper fills in.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_common_progress)
public class ProgressDialogView extends BaseDialogView {
    @ViewById(R.id.msgTextView)
    TextView msgTextView;
    @ViewById(R.id.progressText)
    TextView progressText;
    @ViewById(R.id.progressBar)
    SeekBar progressBar;
    @ViewById(R.id.errorMsgTextView)
    TextView errorMsgTextView;
    @ViewById(R.id.closeButton)
    TextView closeButton;

    @ViewById(R.id.cancelButton)
    TextView cancelButton;


    public ProgressDialogView(Context context) {
        super(context);
    }
    /**
     * Each is called with this view as argument; while one is null, a click on its button does
     * nothing.
     */
    OnClickListener onCancelClickListener,onCloseButtonClickListener;
    @Click(R.id.cancelButton)
    public void onCancelButtonClick(){
        if (onCancelClickListener != null) {
            onCancelClickListener.onClick(this);
        }
    }

    @Click(R.id.closeButton)
    public void onCloseButtonClick(){
        if ( onCloseButtonClickListener!= null) {
            onCloseButtonClickListener.onClick(this);
        }
    }

    public void setTitle(String title){
        msgTextView.setText(title);
    }

    public void setErrorMsg(String errorMsg, boolean showCloseButton){
        errorMsgTextView.setText(errorMsg);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        // An error message replaces the cancel option, so the cancel button is hidden here
        // whatever earlier setShowCancelButton calls asked for.
        cancelButton.setVisibility(View.GONE);
    }

    public void setShowCancelButton(boolean show, OnClickListener l){
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        this.onCancelClickListener=l;
    }

    /**
     *
     * @param progressValue  /100
     */
    public void setProgress(float progressValue){
        // The value is a percentage; the text rounds while the cast truncates, so 42.6 shows
        // "(43%)" and sets the bar to 42.
        progressText.setText(String.format("(%.0f%%)",progressValue));
        progressBar.setProgress((int)progressValue);
    }

    /**
     * Returns a wrapper with nothing displayed; the view and dialog are only created by its
     * show().
     */
    public static IProgressDialog getAlertProgressDialog(Context context){
        return new DefaultIProgressDialogImpl(context);
    }

    static class DefaultIProgressDialogImpl implements IProgressDialog {
        /**
         * Null until show() first runs; the setters test it to decide between forwarding and
         * buffering.
         */
        ProgressDialogView progressDialogView;
        Context context;
        String title;
        float progress;
        String errMsg;
        boolean showCloseButton;
        boolean cancelWhenClickOutSide;
        boolean showCancelButton;
        OnClickListener onCancelClickListener;
        /**
         * Stays non-null after dismiss, so a later show() reopens this same dialog and its view
         * instead of building new ones.
         */
        AlertDialog dialog;

        public DefaultIProgressDialogImpl(Context context){
            this.context=context;
        }

        @Override
        public void setTitle(String title){
            if(progressDialogView != null){
                progressDialogView.setTitle(title);
            }else {
                this.title=title;
            }
        }
        @Override
        public void setProgress(float progressValue){
            if(progressDialogView != null){
                progressDialogView.setProgress(progressValue);
            }else {
                progress=progressValue;
            }
        }

        @Override
        public void setErrorMsg(String errorMsg, boolean showCloseButton){
            if(progressDialogView != null){
                progressDialogView.setErrorMsg(errorMsg,showCloseButton);
            }else {
                errMsg=errorMsg;
                this.showCloseButton=showCloseButton;
            }
        }

        @Override
        public void setCancelWhenClickOutSide(boolean cancel){
            // Cancelability belongs to the dialog rather than the view, so this checks the dialog
            // field.
            if(dialog !=null){
                dialog.setCancelable(cancel);
            }else {
                cancelWhenClickOutSide = cancel;
            }
        }

        @Override
        public void setShowCancelButton(boolean show, OnClickListener l){
            if(progressDialogView != null){
                progressDialogView.setShowCancelButton(show,l);
            }else {
                showCancelButton= show;
                onCancelClickListener = l;
            }
        }

        /**
         * A dialog that exists is shown again if hidden, and left as it is if already showing.
         * Otherwise, a new view and dialog are built from the stored fields.
         */
        @Override
        public  void  show(){
            if(dialog != null){
                if(! dialog.isShowing()){
                    dialog.show();
                }
            }else {
                progressDialogView = ProgressDialogView_.build(context);
                progressDialogView.setProgress(this.progress);
                // Applied before setErrorMsg because that call hides the cancel button; in this
                // order, a buffered error message overrides a buffered cancel button.
                progressDialogView.setShowCancelButton(showCancelButton, onCancelClickListener);
                if(errMsg != null){
                    progressDialogView.setErrorMsg(errMsg, showCloseButton);
                }
                progressDialogView.setTitle(title);
                // The close button only becomes visible through setErrorMsg, and a click on it
                // dismisses the wrapper's dialog.
                progressDialogView.onCloseButtonClickListener = v -> DefaultIProgressDialogImpl.this.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(cancelWhenClickOutSide);
                builder.setView(progressDialogView);
                dialog =builder.create();
                dialog.show();
            }
        }

        @Override
        public void dismiss() {
            if(dialog !=null){
                dialog.dismiss();
            }
        }
    }
}
