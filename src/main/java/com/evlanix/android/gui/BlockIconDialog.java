/*
 * Builds a modal dialog from the dialog_icon layout with an optional icon, message and title; a
 * zero id or a missing string hides the matching view. onCreate lets the base class run first,
 * then inflates the layout and sets it as the content view, replacing any view that onCreateView
 * supplied. A tap anywhere on the root view ends the modal with -3.
 */
package com.evlanix.android.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.R;
import com.evlanix.android.app.Application;

public class BlockIconDialog extends BlockDialog
{
	protected View mRootView = null;
	protected int mViewLayoutId = R.layout.dialog_icon;
	
	protected int mIconId = 0;
	protected int mContentId = 0;
	protected int mTitleId = 0;
	protected String mContentString;
	
	public BlockIconDialog(int iconId)
	{
		this(iconId,0,0);
	}
	
	public BlockIconDialog(int iconId,int contentId)
	{
		this(iconId,contentId,0);
	}
	
	public BlockIconDialog(int iconId,int contentId,int titleId)
	{
		mIconId = iconId;
		mContentId = contentId;
		mTitleId = titleId;
	}
	
	public BlockIconDialog(int iconId,String contentMessage)
	{
		mIconId = iconId;
		mContentString = contentMessage;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
  	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	// mParent is the context from makeDialogImpl, which falls back to the current activity because
  	// these constructors give no parent.
  	mRootView = LayoutInflater.from(mParent).inflate(mViewLayoutId,null);
  	mDialog.setContentView(mRootView);
  	mDialog.setCanceledOnTouchOutside(cancelOnClickOutside);
  	mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		ImageView iv = (ImageView)mRootView.findViewById(R.id.image_view);
		
		if(mIconId==0)
			iv.setVisibility(View.GONE);
		else
			iv.setImageResource(mIconId);
		
		TextView tv = (TextView)mRootView.findViewById(R.id.text_view);
		// A content resource id wins over mContentString when both are set.
		if(mContentId!=0)
			tv.setText(Application.instance().getString(mContentId));
		else if(mContentString != null)
			tv.setText(mContentString);
		else
		    tv.setVisibility(View.GONE);
		
		tv = (TextView)mRootView.findViewById(R.id.title_text_view);
		if(mTitleId==0)
		{
			tv.setVisibility(View.GONE);
		}
		else
		{
			tv.setText(Application.instance().getString(mTitleId));
		}
		
		mRootView.setOnClickListener(new View.OnClickListener()
    {
			@Override
			public void onClick(View v)
			{
				endModal(-3);
			}
    });
	}
	
}
