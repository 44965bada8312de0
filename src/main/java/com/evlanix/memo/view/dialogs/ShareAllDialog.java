/*
 * A share dialog with ShareDialog's behavior, bound to the dialog_share layout.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;

import com.evlanix.memo.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.dialog_share)
public class ShareAllDialog extends ShareDialog {
	public ShareAllDialog(Context context) {
		super(context);
	}
}
