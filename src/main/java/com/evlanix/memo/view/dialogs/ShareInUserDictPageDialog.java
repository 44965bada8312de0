/*
 * Lets the user pick a share target. Each of the four target buttons closes the dialog with its
 * own view id, while cancel closes it with -1, so callers can tell the two apart.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.view.View;

import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.memo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.dialog_share_in_user_word_dict)
public class ShareInUserDictPageDialog extends BaseDialogView {

	public ShareInUserDictPageDialog(Context context) {
		super(context);
	}

	@Click({ R.id.shareToWeChat, R.id.shareToFriendCircle, R.id.qq, R.id.qzone })
	protected void shareTo(View view) {
		endModal(view.getId());
	}

	@Click(R.id.cancel)
	protected void cancel() {
		endModal(-1);
	}

}
