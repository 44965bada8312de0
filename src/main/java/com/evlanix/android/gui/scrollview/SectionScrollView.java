/*
 * A FrameLayout that keeps a section pinned at the top of a scrolling list. After inflation its
 * children are moved into a vertical LinearLayout inside an ExtendableScrollView, and an empty
 * header LinearLayout is layered over the scroll view. Over-scroll callbacks then move the second
 * content child between the content and the header depending on scroll position and direction. The
 * three child references are captured once, in initView, and must stay valid for the callback.
 */
package com.evlanix.android.gui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SectionScrollView extends FrameLayout implements ExtendableScrollView.OnOverScrolledListener {

	public SectionScrollView(Context context) {
		super(context);

	}

	public SectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs only after inflation, because it relies on the XML children already being attached
		// to this layout.
		initThis(getContext());
	}

	protected void initThis(Context context) {
		//create the scroll content view
		mContentView = new LinearLayout(context);
		{
			mContentView.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams wrapLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mContentView.setLayoutParams(wrapLayout);
		}
		//move from me to scroll content view;
		while (getChildCount() > 0) {
			View childView = getChildAt(0);
			this.removeView(childView);
			mContentView.addView(childView);
		}

		// With exactly two children, a blank view is inserted at index 0, so the two originals
		// become indices 1 and 2 and the first original is the one that gets pinned.
		if (mContentView.getChildCount() == 2) {
			View dummyView = new View(context);
			dummyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContentView.addView(dummyView, 0);
		}
		mScrollView = new ExtendableScrollView(context);
		mScrollView.addView(mContentView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mScrollView.setVerticalScrollBarEnabled(false);

		//move my scroll view to me;
		this.addView(mScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mScrollView.setOnOverScrolledListener(this);
		//init my header_view
		{
			mHeaderView = new LinearLayout(context);
			mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
			mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			// Added after the scroll view, so the FrameLayout draws the header on top of the
			// scrolling content.
			this.addView(mHeaderView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		}

		// Fills the pinned view's slot in the content while that view sits in the header.
		mHeaderPlaceHolder = new View(context);
		initView();
	}

	protected void initView() {
		// getChildAt returns null for a missing index, so with a single child mView1 and mView2
		// stay null; the null mView2 then stops the callback from pinning anything.
		if (mView0 == null && mContentView != null) {
			mView0 = mContentView.getChildAt(0);
			mView1 = mContentView.getChildAt(1);
			mView2 = mContentView.getChildAt(2);
		}
	}

	@Override
	public void OnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		// Here "move down" means scrollY decreased; an unchanged scrollY takes the other branch.
		boolean bMoveDown = (mPreviousScrollY > scrollY);
		mPreviousScrollY = scrollY;

		if (!bMoveDown)//move up
		{
			// Example: if mView0 is 200px tall, reaching scrollY 200 or more pins mView1. The
			// empty-header check makes sure it is pinned only once.
			if (scrollY >= mView0.getHeight() && mHeaderView.getChildCount() < 1 && mView2 != null) {
				// move view1 to header;

				mHeaderPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mView1.getHeight()));
				mContentView.removeView(mView1);
				mContentView.addView(mHeaderPlaceHolder, 1);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mHeaderView.addView(mView1, params);
			}
		}
		else {
			// Reverses the pin once scrollY falls back below mView0's height, restoring mView1 at
			// index 1 in place of the placeholder.
			if (mHeaderView.getChildCount() > 0 && scrollY < mView0.getHeight()) {
				// move view1 back;
				mHeaderView.removeView(mView1);
				mContentView.removeView(mHeaderPlaceHolder);
				mContentView.addView(mView1, 1);
			}
		}
	}

	public ExtendableScrollView getScrollView() {
		return mScrollView;
	}

	View mView0 = null;
	View mView1 = null;
	View mView2 = null;
	ExtendableScrollView mScrollView = null;
	LinearLayout mHeaderView = null;
	LinearLayout mContentView = null;
	View mHeaderPlaceHolder = null;

	int mPreviousScrollY = 0;
}
