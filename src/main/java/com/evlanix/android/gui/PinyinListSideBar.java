/*
 * A vertical index view that draws one label per group, spaced evenly over its height, and turns a
 * touch or drag into a group index. Down events and scroll gestures go through updateView.
 * updateView notifies the listener, shows the label in the optional dialog view and highlights the
 * chosen slot. Up or cancel clears the highlight and hides the dialog. The view registers itself
 * with OnTouchedViewManager while a touch is in progress, and init must supply the groups before
 * touches arrive.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.R;
import com.evlanix.model.grouplist.TextGroupModel;

import java.util.List;

public class PinyinListSideBar extends View {

	/**
	 * Nothing is drawn when this is null or empty.
	 */
	public List<TextGroupModel> mGroups = null;

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
	}

	public int getTextColor() {
		return this.mTextColor;
	}

	
	/**
	 * Index of the highlighted label, or -1 when no label is highlighted.
	 */
	protected int mChoose = -1;
	protected Paint mPaint = new Paint();
	protected int mChoosedColor = Color.parseColor("#3399ff");
	protected int mTextColor = Color.rgb(112, 112, 112);
	protected TextView mTextDialog;
	protected boolean mActionDown = false;
	protected GestureDetector mGestureDetector = null;

	/**
	 * Keeps the given list itself, so later changes to it appear on the next draw.
	 */
	public void init(TextView textDialog, List<TextGroupModel> groups) {
		mTextDialog = textDialog;
		mGroups = groups;
	}

	public PinyinListSideBar(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context,
				new ScrollRollListener());
	}

	public PinyinListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new ScrollRollListener());
	}

	public PinyinListSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context,
				new ScrollRollListener());
	}

	/**
	 * Drags are reported through onScroll with the current finger y; flings are not handled.
	 */
	protected class ScrollRollListener extends GestureDetector.SimpleOnGestureListener {

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			updateView(e2.getY());
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mGroups == null || mGroups.isEmpty()) {
			return;
		}

		int height = getHeight();
		int width = getWidth();
		int count = mGroups.size();

		// 计算出每个字所占的高度，最低预留15像素
		float singleHeight = (height - 15.0F) / count;
		// For example, a height of 615 with 20 groups gives 30 px slots, so the text size is the
		// smaller of 22.5 px and three quarters of the width. Each baseline sits at the bottom of
		// its slot, and each label is centered by its measured width.
		float maxSize = singleHeight * 3 / 4;
		final float textSize = Math.min(maxSize, width * 3 / 4.0F);
		float x, y;

		y = singleHeight;
		for (int i = 0; i < count; i++) {

			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(textSize);
			if (i == mChoose) {
				mPaint.setColor(mChoosedColor);

				mPaint.setFakeBoldText(true);
			} else {
				mPaint.setColor(mTextColor);

			}

			TextGroupModel item = mGroups.get(i);

			x = width / 2 - mPaint.measureText(item.getText()) / 2;
			canvas.drawText(item.getText(), x, y, mPaint);
			y += singleHeight;
			// The reset drops the color and fake bold set for the chosen label, so the next label
			// starts from defaults.
			mPaint.reset();
		}
	}

	/**
	 * Handles down and up itself and also feeds every event to the gesture detector. When the
	 * detector consumes an event, such as a scroll, the action is rewritten to cancel before
	 * returning true. Other events that are not handled go to the default dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean done = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// A transparent background removes the pressed background that was set on down.
			setBackgroundColor(Color.argb(0, 0, 0, 0));

			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			done = true;
			OnTouchedViewManager.sTheOne.setCurrentOnTouchView(null);

			break;

		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.sidebar_background);

			updateView(event.getY());

			done = true;
			
			OnTouchedViewManager.sTheOne.setCurrentOnTouchView(this);

			break;

		}

		if (mGestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);

			return true;
		}

		if (done) {
			return done;
		

		}
		
		return super.dispatchTouchEvent(event);
	}

	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int index);
	}

	protected void updateView(float y) {
		// Divides the touch y by the slot height used in onDraw, which leaves 15 px in reserve.
		// For example, y 150, height 615 and 20 groups give index 5. This requires init with a
		// non-null list.
		final int index = (int) (y / ((getHeight() - 15.0F) / mGroups.size()));
		final int oldChoose = mChoose;

		// Moves within the same slot do not notify again. Indices outside the groups, such as a
		// touch below the last label, are ignored.
		if (oldChoose != index) {
			if (index >= 0 && index < mGroups.size()) {
				if (mOnTouchingLetterChangedListener != null) {
					mOnTouchingLetterChangedListener
							.onTouchingLetterChanged(index);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(mGroups.get(index).getText());
					mTextDialog.setVisibility(View.VISIBLE);
				}

				mChoose = index;
				invalidate();
			}
		}
	}
}
