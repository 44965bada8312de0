/*
 * A text view that can draw a red dot at its top-right corner. Every setPadding call adds twice
 * the radius to the top and right padding so the dot has room beside the text. The dot is drawn
 * after the text whenever the switch is on.
 */
package com.evlanix.memo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evlanix.memo.R;

public class BudgeTextView extends AppCompatTextView {
	private Paint budgePaint;
	private boolean budgeOn = false;
	/**
	 * Radius in pixels; index 1 of the styleable can override it, and index 0 turns the dot on.
	 */
	private int budgeRadius = 6;

	public BudgeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (null != attrs) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BudgeTextView);
			budgeOn = a.getBoolean(0, false);
			budgeRadius = a.getDimensionPixelSize(1, budgeRadius);
			// Re-applies the current padding so the extra space is sized with the radius just
			// read.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			a.recycle();
		}
	}

	public BudgeTextView(Context context) {
		this(context, null);
	}

	public BudgeTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, budgeRadius * 2 + top, budgeRadius * 2 + right, bottom);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (budgeOn) {
			if (null == budgePaint)
				budgePaint = getBudgePaint();
			// The centre sits on the right padding line, e.g. width 200 and right padding 32 give
			// x 168.
			int x = getWidth() - getPaddingRight();
			int y = budgeRadius * 2 + getPaddingTop();
			canvas.drawCircle(x, y, budgeRadius, budgePaint);
		}
	}

	private Paint getBudgePaint() {
		Paint p = new Paint();
		p.setColor(0xffff0000);    // color
		p.setAntiAlias(true);    // set anti alias so it smooths
		p.setDither(true);    // set dither so we won't lose color if updated.
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		return p;
	}

	public void setBudgeOn(boolean isBudgeOn) {
		budgeOn = isBudgeOn;
		invalidate();
	}
}
