/*
 * Reports page selections only when they follow a user drag: DRAGGING sets fromUser, IDLE clears
 * it, and onPageSelected clears it before notifying, so at most one selection per drag is reported
 * and setCurrentItem calls made outside a drag are not.
 */
package com.evlanix.android.gui;

import android.support.v4.view.ViewPager;

public class OnUserSelectedPageChangeListener implements ViewPager.OnPageChangeListener {
	OnUserSelectedPageListener onUserSelectedPageListener;
	boolean fromUser = false;
	public OnUserSelectedPageChangeListener(OnUserSelectedPageListener onUserSelectedPageListener)
	{
		this.onUserSelectedPageListener = onUserSelectedPageListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(fromUser && (onUserSelectedPageListener != null) )
		{
			fromUser = false;
			onUserSelectedPageListener.onUserSelectedPage(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(state ==ViewPager.SCROLL_STATE_DRAGGING)
		{
			fromUser = true;
		}
		else if(state ==ViewPager.SCROLL_STATE_IDLE)
		{
			fromUser = false;
		}
	}
	
	public static interface OnUserSelectedPageListener {
		public abstract void onUserSelectedPage(int position);
	};
}
