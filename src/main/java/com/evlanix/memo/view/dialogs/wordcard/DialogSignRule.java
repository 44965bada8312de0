/*
 * A dialog view, centered by its constructor, whose layout is bound through the view-group
 * annotation; tapping its sign-rule image view ends the modal run with result 0.
 */
package com.evlanix.memo.view.dialogs.wordcard;

import android.content.Context;
import android.view.Gravity;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.dialog_sign_rule)
public class DialogSignRule extends BaseDialogView {

    public DialogSignRule(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Click
    protected void signRuleImageView(){
        endModal(0);
    }
}
