/*
 * Builds a modal dialog that returns which button was pressed: every Button and ImageButton in the
 * content view passes its view id to endModal. The content comes from the superclass's
 * onCreateView or, if that returns null, from inflating mLayoutId. SetInfo entries queued with
 * addSetInfors put text into views found by resource name each time the view is built, so they
 * must be added before showing.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BlockSelectorDialog extends BlockPopupDialog
{
	protected int mLayoutId = 0;
	protected View mRootView = null;
	
	List<SetInfo> mSetInfors = new ArrayList<SetInfo>();
	
	
	static public class SetInfo
	{
		/**
		 * Resource entry name that is looked up as an id in the app's own package.
		 */
		String idName;
		String infoString;
		Class<?> typeClass;
		
		public SetInfo(String idName, String infoString, Class<?> typeClass)
		{
			this.idName = idName;
			this.infoString = infoString;
			this.typeClass = typeClass;
		}
	}
	
	public BlockSelectorDialog()
	{
		this(null);
	}

	public BlockSelectorDialog(int layoutId)
	{
		mLayoutId = layoutId;
	}

	public BlockSelectorDialog(Context parent, int layoutId)
	{
		super(parent, 0);
		
		mLayoutId = layoutId;
	}

	public BlockSelectorDialog(Context parent)
	{
		this(parent,0);
	}
	
	@Override
	protected View onCreateView(Bundle savedInstanceState)
	{
		mRootView = super.onCreateView(savedInstanceState);

		mRootView = mRootView==null?LayoutInflater.from(mParent).inflate(mLayoutId,null):mRootView;
		
		ArrayList<View> buttons = new ArrayList<View>();
		searchButtons(mRootView,buttons);
		
		for(View v:buttons)
		{
			v.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					// A button without an id passes View.NO_ID, which is -1, as the result.
					endModal(v.getId());	
				}
			});
		}
		
		Resources resources = mParent.getResources();
		String pkgName = mParent.getPackageName();
		for(SetInfo info : mSetInfors) {
			if(info != null) {
				int id = resources.getIdentifier(info.idName, "id", pkgName);
				// Compared by exact class, so only entries declared with TextView.class are
				// applied and entries of any other type are ignored.
				if(info.typeClass == TextView.class) {
					TextView tv = ((TextView)mRootView.findViewById(id));
					if(tv != null) {
						tv.setText(info.infoString);
					}
				}
			}
		}
		return mRootView;
	}
	
	protected void searchButtons(View v, ArrayList<View> buttons)
	{
		if(v instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup)v;	
			for(int i=0;i<vg.getChildCount();i++)
			{
				View b = vg.getChildAt(i);
				// Buttons are collected without looking inside them; any other view is searched
				// recursively, and a view that is not a group adds nothing.
				if(b instanceof Button)
				{
					buttons.add(b);
				}
				else if(b instanceof ImageButton)
				{
					buttons.add(b);
				}
				else
				{
					searchButtons(b,buttons);
				}
			}
		}
	}
	
	public void addSetInfors(SetInfo setInfo){
		mSetInfors.add(setInfo);
	}
	
	public void clearSetInfors(){
		mSetInfors.clear();
	}
	
	
}
