/*
 * Asks the user for a password in a centred modal dialog. doModalAndGetPassword runs doModal and
 * returns the trimmed input only when confirm ended the dialog with result -1, and an empty string
 * otherwise. doModal supplies a default popup dialog when none was set and schedules the soft
 * keyboard for the password field.
 */
package com.evlanix.memo.view.orderpay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.BlockPopupDialog;
import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.android.phone.SoftInputMethodHelper;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_password_input)
public
class PasswordDialogView extends BaseDialogView {
    @ViewById
    EditText passwordEditText;

    public
    PasswordDialogView(Context context) {
        super(context);
    }

    @Override
    public
    int doModal() {
        if(dialog==null)
            setDialog(createDefaultDialog());
        // The keyboard request is posted before the modal call starts, delayed by 350 ms on the UI
        // thread.
        showKeyBoard();
        return super.doModal();
    }

    @Click(R.id.confirm)
    protected
    void onConfirmClicked() {
        // The input is trimmed first, so a password of only spaces counts as empty and the dialog
        // stays open.
        if(TextUtils.isEmpty(getPassword()))
            T.showShort("please input your password!");
        else
            endModal(-1);
    }

    public
    String doModalAndGetPassword() {
        String pwd="";
        // Any result other than -1, the value used by confirm, yields an empty string.
        if(doModal()==-1)
            pwd= getPassword();
        return pwd;
    }

    public
    String getPassword() {
        // Before the field is bound, the result is an empty string.
        return passwordEditText==null?"":passwordEditText.getText().toString().trim();
    }

    private
    void showKeyBoard() {
        ThreadUtility.postOnUiThreadDelayed(()-> SoftInputMethodHelper.showSoftInputMethod(passwordEditText), 350L);
    }

    private
    BlockDialog createDefaultDialog() {
        final BlockPopupDialog dialog = new BlockPopupDialog(PasswordDialogView.this);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

}
