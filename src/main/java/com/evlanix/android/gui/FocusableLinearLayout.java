/*
 * On every touch event passing through this layout, hides the soft keyboard and requests focus for
 * the layout itself, then intercepts as LinearLayout normally would.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class FocusableLinearLayout extends LinearLayout {
	public FocusableLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//使输入法隐藏
		requestFocus(); // 获取焦点，锁定输入控件
		return super.onInterceptTouchEvent(ev);
	}
}
