/*
 * Lets a DrawerLayout give up touch interception whenever OnTouchedViewManager.sTheOne reports
 * some other view as the one being touched, so that view keeps its gestures; with no such view, or
 * when it is this layout, the drawer intercepts as usual.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawerLayoutForOnTouchedView extends DrawerLayout {
	public DrawerLayoutForOnTouchedView(Context context) {
		super(context);
	}

	public DrawerLayoutForOnTouchedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayoutForOnTouchedView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View onTouchedView= OnTouchedViewManager.sTheOne.getCurrentOnTouchView();
		if(onTouchedView !=null && onTouchedView!=this)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}
}
