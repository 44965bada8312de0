/*
 * Offers two choices and closes with the clicked button's view id as the result. There is no
 * cancel button here, so that id is the only result set in this class.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_share_or_sign)
public class SignOrShareDialog extends BaseDialogView {

	public SignOrShareDialog(Context context) {
		super(context);
	}

	@Click({ R.id.signToWeiXinCircle, R.id.shareToWeiXin })
	protected void onUserClicked(View view) {
		endModal(view.getId());
	}

}
