/*
 * A ViewPager whose height follows its tallest child and whose own swipe handling is turned off.
 * onMeasure sizes children with no height limit and keeps the largest result in the height field,
 * which survives between passes; onInterceptTouchEvent declines down, move and up events while a
 * child sits at the current item's index, so those touches go to the children.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnscrollableFitSizeViewPager extends ViewPager {

	public UnscrollableFitSizeViewPager(Context context) {
		super(context);
	}

	public UnscrollableFitSizeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int height = 0;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Forces a new measure pass once attached, so the height is recomputed from the children
		// at that point.
		this.requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A spec of 0 is UNSPECIFIED with size 0, letting each child report its full desired
		// height.
		measureChildren(widthMeasureSpec, 0);

		List<Integer> childHeightList = new ArrayList<Integer>();
		final int COUNT = getChildCount();
		for (int i = 0; i < COUNT; i++) {
			View child = getChildAt(i);
			childHeightList.add(new Integer(child.getMeasuredHeight()));
		}

		int childHeight;
		// For children measuring 120, 300 and 0 the result is 300; if every child measures 0, the
		// previous pass's height is reused.
		if (childHeightList.size() > 0) {
			childHeight = Collections.max(childHeightList, (lhs, rhs) -> {
				return lhs.intValue() - rhs.intValue();
			});
		} else {
			childHeight = -1;
		}
		// No children: zero height; children of zero height: keep the last height
		if (childHeight < 0) {
			childHeight = 0;
		} else if (childHeight == 0) {
			childHeight = height;
		}

		height = childHeight;
		setMeasuredDimension(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int currentItem = getCurrentItem();
		View currentView = getChildAt(currentItem);
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				|| ev.getAction() == MotionEvent.ACTION_MOVE
				|| ev.getAction() == MotionEvent.ACTION_UP)
			if (currentView != null)
				return false;
		return super.onInterceptTouchEvent(ev);

	}
	
	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		return super.onFilterTouchEventForSecurity(event);
	}

}
