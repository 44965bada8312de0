/*
 * Shows a modal dialog built from the dialog_block_message layout, with one string resource as its
 * text, and ends the modal run with a result code from its buttons. The constructor stores the
 * message id and the button choice, and onCreateView reads them when it inflates the layout and
 * wires the buttons.
 */
package com.evlanix.android.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.R;

/**
 * 只显示一段文字的模态对话框。确定返回{@link Activity#RESULT_OK}，取消返回
 * {@link Activity#RESULT_CANCELED}，返回键返回-3。
 * 没有取消按钮时点击窗口外不会关闭。
 */
public class BlockMessageDialog extends BlockDialog
{
	protected int mMsgResId;
	protected boolean mWithCancel;

	/**
	 * @param parent 为null时使用当前Activity
	 * @param msgResId 提示文字的字符串资源id
	 * @param withCancel 是否显示取消按钮
	 */
	public BlockMessageDialog(Context parent, int msgResId, boolean withCancel)
	{
		super(parent);
		mMsgResId = msgResId;
		mWithCancel = withCancel;
		cancelOnClickOutside = withCancel;
	}

	@Override
	protected View onCreateView(Bundle savedInstanceState)
	{
		// Inflated with no parent root, so the returned view is the layout's own root.
		View root = LayoutInflater.from(mParent).inflate(R.layout.dialog_block_message, null);

		((TextView)root.findViewById(R.id.blockMessageTextView)).setText(mMsgResId);

		root.findViewById(R.id.blockMessageConfirmButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				endModal(Activity.RESULT_OK);
			}
		});

		View cancel = root.findViewById(R.id.blockMessageCancelButton);
		if(mWithCancel)
		{
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					endModal(Activity.RESULT_CANCELED);
				}
			});
		}
		else
		{
			// Without a cancel button, the view is removed from the layout rather than left blank,
			// and no listener is attached to it.
			cancel.setVisibility(View.GONE);
		}
		return root;
	}
}
