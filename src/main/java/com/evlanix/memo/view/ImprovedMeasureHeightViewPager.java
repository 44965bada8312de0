/*
 * A ViewPager whose height follows its tallest child rather than the height it is given, plus
 * vertical padding.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImprovedMeasureHeightViewPager extends ViewPager {
	/**
	 * Last height used, kept across measure passes.
	 */
	int height = 0;

	public ImprovedMeasureHeightViewPager(Context context) {
		super(context);
	}

	public ImprovedMeasureHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Forces a fresh measure once attached.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Use the height of the tallest child; keep the previous height when all children measure 0
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		List<Integer> childHeightList = new ArrayList<Integer>();
		int COUNT = getChildCount();
		for (int i = 0; i < COUNT; i++) {
			childHeightList.add(new Integer(getChildAt(i).getMeasuredHeight()));
		}
		// Compares by plain subtraction; heights are non-negative, so it can't overflow.
		int currentChildHeight = (childHeightList.size() > 0) ? Collections.max(childHeightList, (lhs, rhs) -> lhs - rhs) : -1;

		// Example: children 120, 300 and 0 give 300; with no children the -1 becomes 0.
		currentChildHeight = (currentChildHeight >= 0) ? (0 == currentChildHeight ? height : currentChildHeight) : 0;
		height = currentChildHeight;
		// Padding of 8 top and 8 bottom turns 300 into an exact 316.
		int heightMeasureSpecAfterImprovement = View.MeasureSpec.makeMeasureSpec(height + (getPaddingBottom() + getPaddingTop()), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpecAfterImprovement);
	}
}
