package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TabHost;

/**
 * TabHost that changes tab on horizontal flings; vertical or short gestures go to the default
 * handling.
 */
public class GestureTabHost extends TabHost {
	protected GestureDetector mGestureDetector = null;
	
	public GestureTabHost(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new TabHostTouch());
	}
	
	public GestureTabHost(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mGestureDetector = new GestureDetector(context, new TabHostTouch());
	}
	
	protected class TabHostTouch extends GestureDetector.SimpleOnGestureListener {
		private static final int ON_TOUCH_DISTANCE = 80;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int iFlingX=(int)(e2.getX()-e1.getX());
			int iFlingY=(int)(e2.getY()-e1.getY());
			if(Math.abs(iFlingY)>Math.abs(iFlingX)){
				return super.onFling(e1, e2, velocityX, velocityY);
			}else{
				//right
				if(iFlingX>=ON_TOUCH_DISTANCE){
					int prevIdx = getCurrentTab()-1;
					if(prevIdx >= 0){
						setCurrentTab(prevIdx);
					}
				}
				
				//left
				else if(-iFlingX>=ON_TOUCH_DISTANCE){
					int nextIdx= getCurrentTab()+1;
					if(nextIdx < getTabWidget().getTabCount()){
						setCurrentTab(nextIdx);
					}
				}else{
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			}
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			float x1=e1.getX(),x2=e2.getX();
			float y1=e1.getY(),y2=e2.getY();
			int iFlingX=(int)(x2-x1);
			// Mostly horizontal drags return true, so dispatchTouchEvent consumes them and the tab
			// content receives them only as a cancel.
			if(Math.abs(y2-y1)>Math.abs(iFlingX)){
				return super.onScroll(e1, e2, distanceX, distanceY);
			}else
				return true;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bRet=false;
		// An event the detector consumes is passed to super only as a cancel, so child views get
		// no other part of it.
		if(mGestureDetector.onTouchEvent(ev)){
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			bRet=true;
		}
		if(!bRet){
			bRet =  super.dispatchTouchEvent(ev);
		}
		return bRet;
	}
}
