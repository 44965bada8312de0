/*
 * Makes a LinearLayout act as one button: a click on the group is forwarded to the first Button or
 * ImageButton found depth-first among its children. When that button is a CompoundButton, its
 * checked state is mirrored onto the first plain ImageView as state_checked. Both lookups cache
 * their result in fields, so children added later are not seen. During measuring the image is
 * capped to the button's measured height and given its visibility, and addStatesFromChildren
 * merges the children's drawable states into the group's.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ButtonViewGroup extends LinearLayout implements View.OnClickListener
{
	Button mButton = null;
	ImageButton mImageButton = null;
	ImageView mImageView = null;
	/**
	 * Set once the image search from the group itself has finished, so a layout with no ImageView
	 * is not searched again.
	 */
	boolean mTriedImageView = false;
	boolean mChecked = false;
	
	public ButtonViewGroup(Context context)
	{
		super(context);
		setOnClickListener(this);

	}

	public ButtonViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnClickListener(this);
	}
	
	
	public View getButton(ViewGroup fg)
	{
		if(mButton != null)
		{
			return mButton;
		}
		else if(mImageButton!=null)
		{
			return mImageButton;
		}
		else
		{
			int len = fg.getChildCount();
			View v = null;
			for(int i=0;i<len;i++)
			{
				v = fg.getChildAt(i);
				
				if(v instanceof Button)
				{
					mButton = (Button)v;
					return v;
				}
				else if(v instanceof ImageButton)
				{
					mImageButton = (ImageButton)v;
					return v;
				}
				else if(v instanceof ViewGroup )
				{
					v = getButton((ViewGroup)v);
					
					if(v==null)
						continue;
					
					else if(v instanceof Button)
					{
						mButton = (Button)v;
						return v;
					}
					else if(v instanceof ImageButton)
					{
						mImageButton = (ImageButton)v;
						return v;
					}
				}
			}
			
			// Only the outermost call throws when no button exists; nested calls return null so
			// the search goes on in later siblings.
			if(this==fg)	
				throw new RuntimeException("ButtonViewGroup must contain a RadioButton");
			else
				return null;
		}
	}

	@Override
	public void onClick(View v)
	{
		View b = getButton(this);
		// performClick is skipped when the clicked view is the button itself, so that button is
		// not clicked twice.
		if(b!=null&&b!=v)
		{
			b.performClick();
		}
		
		updateImageView();
	}
	
	public ImageView getImageView(ViewGroup fg)
	{
		if(mImageView==null&&!mTriedImageView)
		{
			int len = fg.getChildCount();
			for(int i=0;i<len;i++)
			{
				View v = fg.getChildAt(i);
				if(v instanceof ImageView&&!(v instanceof ImageButton)) 
				{
					mImageView = (ImageView)v;
					mTriedImageView = true;
					return mImageView;
				}
				else if(v instanceof ViewGroup)
				{
					v = getImageView((ViewGroup)v);
					if(v==null||!(v instanceof ImageView)||v instanceof ImageButton)
						continue;
					
					mImageView = (ImageView)v;
					mTriedImageView = true;
					return mImageView;
				}
			}
			
			if(fg==this)
				mTriedImageView = true;
			return null;
		}
		else
			return mImageView;
	}
	
	@Override
	public void childDrawableStateChanged(View child)
  {
		// When the button's state change was mirrored onto the image, the superclass refresh is
		// skipped; otherwise it runs as usual.
		if(child == getButton(this)&&updateImageView()){}
		else
		super.childDrawableStateChanged(child);  
  }
	
  @Override
  public boolean addStatesFromChildren()
  {
    return true;
  }
	
	protected boolean updateImageView()
	{
		boolean ret = false;
		
		View b = getButton(this);
		if(b instanceof CompoundButton)
		{
			ImageView iv = getImageView(this);
			if(iv!=null)
			{
				boolean checked = ((CompoundButton)b).isChecked();
				if(mChecked != checked)
				{
					mChecked = checked;
					
					// Example: mChecked is false and the button becomes checked, so the image gets
					// the state set {state_checked} and the method returns true; unchecking sets
					// an empty state set.
					int[] states = mChecked?
					new int[] {android.R.attr.state_checked}:
					new int[] {};
					
					iv.setImageState(states , true);
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		ImageView iv = getImageView(this);
		if(iv!=null)
		{
			View button = getButton(this);
			// The button is measured with the group's own specs first so its height is known
			// before the image is sized; this throws if the group holds an ImageView but no
			// button.
			button.measure(widthMeasureSpec, heightMeasureSpec);
			iv.setMaxHeight(button.getMeasuredHeight());
			iv.setAdjustViewBounds(true);
			iv.setVisibility(getButton(this).getVisibility());
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
