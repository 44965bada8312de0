/*
 * Removes the NumberPicker's text input field so values are chosen only by scrolling: init finds
 * the first EditText child, hides it, disables it, makes it unfocusable and detaches it, keeping
 * it in mEdit. Each inflating constructor runs init once.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

public class NumberWheel extends NumberPicker {
	EditText mEdit = null;
	
	public NumberWheel(Context context) {
		this(context, null);
	}
	public NumberWheel(Context context, AttributeSet attr){
		super(context,attr);
		init();
	}
	public NumberWheel(Context context, AttributeSet attr, int defStyle){
		super(context,attr, defStyle);
		init();
	}
	
	protected void init(){	
		for(int i = 0; i<this.getChildCount(); ++i)
		{
			final View view = getChildAt(i);
			if (!(view instanceof EditText)) continue;
			mEdit = ((EditText) getChildAt(i));
			mEdit.setVisibility(View.INVISIBLE);
			mEdit.setEnabled(false);
			mEdit.setFocusable(false);
			this.removeView(mEdit);
			break;
		}
	}
}
