/*
 * Shows this view inside a modal dialog. doModal builds a BlockPopupDialog around the view on
 * first use unless setDialog supplied another dialog, then delegates showing and closing to that
 * dialog.
 */
package com.evlanix.android.gui.dialogview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlanix.android.R;
import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.BlockPopupDialog;

/**
 * 以模态弹出框形式显示自身的View，未指定对话框时默认使用{@link BlockPopupDialog}
 */
public class BaseDialogView extends FrameLayout implements IBlockDialog {

    protected BlockDialog dialog = null;

    protected int gravity = Gravity.BOTTOM;

    protected int windowAnimations = R.style.bottom_up_animation;

    public BaseDialogView(Context context) {
        super(context);
    }

    public void setDialog(BlockDialog d)
    {
        dialog = d;
    }

    @Override
    public int doModal()
    {
        // Gravity and animation are copied only when the dialog is created here, so setting them
        // after the first doModal, or on a dialog from setDialog, does not reach it.
        if (dialog == null)
        {
            dialog = new BlockPopupDialog(this);
            ((BlockPopupDialog)dialog).setWindowAnimations(this.windowAnimations);
            ((BlockPopupDialog)dialog).setGravity(this.gravity);
        }
        // The view is detached from any earlier parent first, since an Android view can have only
        // one parent.
        if (getParent() != null && getParent() instanceof ViewGroup)
            ((ViewGroup)getParent()).removeView(this);
        return dialog.doModal();
    }

    @Override
    public void endModal(int result)
    {
        // Requires doModal or setDialog to have run first, since dialog starts null.
        dialog.endModal(result);
    }

    @Override
    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    @Override
    public void  setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }
}
