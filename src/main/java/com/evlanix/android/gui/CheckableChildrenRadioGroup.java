/*
 * Lays children out left to right, wrapping to a new line when the next child would pass the inner
 * width, and keeps at most one Checkable child checked. addView attaches a shared click listener
 * to each Checkable child. Clicks go through onChildClicked, which rewrites every child's state
 * via setCheckedStates and then notifies the listener with the clicked view's id. mCheckedIndex is
 * the only record of the selection, so every add or remove override re-finds the checked view by
 * identity after the children shift.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * 自动换行排列子View的单选组。点击未选中的Checkable子View即选中它（其余取消）并回调
 * onCheckedChanged；setSupportDechecked(true)时再次点击已选中的子View会取消选中并回调
 * onDechecked。clearCheck()只清除状态，不回调。每行按gravity水平对齐。
 */
public class CheckableChildrenRadioGroup extends ViewGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableChildrenRadioGroup group, int checkedId);

        void onDechecked(CheckableChildrenRadioGroup group, int checkedId);
    }

    private int mGravity = Gravity.START | Gravity.TOP;
    /**
     * Index of the checked child, or -1 when none is checked.
     */
    private int mCheckedIndex = -1;
    private boolean mSupportDechecked = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onChildClicked(v);
        }
    };

    public CheckableChildrenRadioGroup(Context context) {
        this(context, null);
    }

    public CheckableChildrenRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads the raw android:gravity integer from the XML attributes; -1 marks it absent
            // and keeps the START|TOP default.
            int gravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "gravity", -1);
            if (gravity != -1) {
                mGravity = gravity;
            }
        }
    }

    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            // Only a changed gravity triggers a new layout, since gravity decides where each line
            // starts.
            requestLayout();
        }
    }

    public void setSupportDechecked(boolean supportDechecked) {
        mSupportDechecked = supportDechecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    public void clearCheck() {
        setCheckedStates(-1);
    }

    private void setCheckedStates(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == index);
            }
        }
        mCheckedIndex = index;
    }

    private void onChildClicked(View v) {
        int index = indexOfChild(v);
        // A click from a view no longer in the group is ignored.
        if (index < 0) {
            return;
        }
        if (index == mCheckedIndex) {
            if (mSupportDechecked) {
                setCheckedStates(-1);
                if (mOnCheckedChangeListener != null) {
                    // The listener receives the view id, not the index, so a child without an id
                    // reports View.NO_ID.
                    mOnCheckedChangeListener.onDechecked(this, v.getId());
                }
            }
        } else {
            setCheckedStates(index);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, v.getId());
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The checked child is remembered as a view because inserting before it shifts its index;
        // for example, with child 2 checked, adding at index 0 makes it child 3.
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.addView(child, index, params);
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;
        if (child instanceof Checkable) {
            // Only Checkable children get the click listener, so other children never take part in
            // selection.
            child.setOnClickListener(mChildClickListener);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCheckedIndex = -1;
    }

    @Override
    public void removeView(View view) {
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.removeView(view);
        // If the removed view was the checked one, indexOfChild returns -1 and the selection is
        // cleared without a callback.
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;
    }

    @Override
    public void removeViewAt(int index) {
        View checkedView = mCheckedIndex >= 0 ? getChildAt(mCheckedIndex) : null;
        super.removeViewAt(index);
        mCheckedIndex = checkedView != null ? indexOfChild(checkedView) : -1;
    }

    //region 换行布局
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so all visible children stay on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0, totalHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the group's full specs with no used space, so it may
            // be as wide as the group itself.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line wraps only when it already holds something, so a child wider than
            // maxLineWidth still gets a line of its own instead of leaving an empty line. Example:
            // maxLineWidth 300 and children 120, 120 and 120 wide give lines of 240 and 120, so
            // widest is 240 and the height is the sum of both line heights.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is never closed inside the loop, so it is added here.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;

        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The break rule below repeats onMeasure's rule using the measured sizes, so the lines
        // laid out match the lines that were measured.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        // START and END are resolved to LEFT or RIGHT for the current layout direction before the
        // horizontal bits are taken.
        int horizontalGravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;

        int top = getPaddingTop();
        int lineStart = 0;
        int count = getChildCount();
        while (lineStart < count) {
            // 先找出这一行的子View
            int lineWidth = 0, lineHeight = 0, lineEnd = lineStart;
            // The first visible child always fits because lineWidth is still 0, so lineEnd always
            // moves past lineStart and the outer loop ends. GONE children are stepped over but
            // stay inside the line's index range.
            for (; lineEnd < count; lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                    break;
                }
                lineWidth += w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            int left = getPaddingLeft();
            if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                left += (maxLineWidth - lineWidth) / 2;
            } else if (horizontalGravity == Gravity.RIGHT) {
                left += maxLineWidth - lineWidth;
            }

            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
            lineStart = lineEnd;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Children always end up with MarginLayoutParams because measuring and layout cast to that
        // type; margins already present are kept.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
    //endregion
}
