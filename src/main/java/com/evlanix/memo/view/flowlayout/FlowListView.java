/*
 * A view group that shows an adapter's items as wrapping rows. Binding an adapter registers a
 * DataSetObserver, and each change rebuilds every child through resetChildren and attaches a click
 * listener that reports the item index. onMeasure and onLayout run the same greedy wrap over the
 * visible children, one to size the group and one to place the children. The layout-params
 * overrides ensure that every child carries MarginLayoutParams, which both passes cast to.
 */
package com.evlanix.memo.view.flowlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局的列表：子View由{@link FlowListViewAdapter}提供，从左到右排列，放不下时换行。
 * 点击子View时回调{@link OnItemClickedListener}，带上它在适配器中的位置。
 */
public class FlowListView extends ViewGroup {

    public interface OnItemClickedListener {
        void onItemClicked(FlowListView parent, View view, int index);
    }

    private FlowListViewAdapter<?> mAdapter;
    private OnItemClickedListener mOnItemClickedListener;

    /**
     * Kept as a single instance so that the same object can be unregistered from the old adapter.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetChildren();
        }
    };

    public FlowListView(Context context) {
        super(context);
    }

    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlowLayoutAdapter(FlowListViewAdapter<?> adapter) {
        // Without this, the previous adapter would still trigger rebuilds from its own changes.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        resetChildren();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    private void resetChildren() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The index is copied into a final local so that each lambda reports its own position
            // rather than the loop's last value.
            final int index = i;
            View child = mAdapter.getView(this, i);
            // This replaces any click listener that getView set on the child, so item clicks reach
            // only OnItemClickedListener.
            child.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(FlowListView.this, v, index);
                }
            });
            LayoutParams lp = child.getLayoutParams();
            // Converting the params to MarginLayoutParams keeps the casts in onMeasure and
            // onLayout from failing for children inflated for another parent type.
            addView(child, lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
        }
    }

    //region 换行布局
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything goes on one line, since no sum of widths passes
        // Integer.MAX_VALUE.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0, totalHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the line on a line of its own instead
            // of looping. Example with a 300 limit and widths 120, 120, 100: the first two make
            // 240, then 240 + 100 > 300 starts a second line; widest is 240 and the height is the
            // sum of the two line heights.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;

        // resolveSize caps the wanted size at an AT_MOST limit and uses the given size for
        // EXACTLY.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap width here comes from the final bounds; this wrap test must stay the same as
        // the one in onMeasure, or children will be placed on different lines from the ones
        // measured.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                top += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Children start at the left padding; margins shift the drawn view inside the slot
            // that w and h reserve.
            int cl = left + lineWidth + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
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
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Because of this, addView passes any other params type through
        // generateLayoutParams(LayoutParams) to be converted.
        return p instanceof MarginLayoutParams;
    }
    //endregion
}
