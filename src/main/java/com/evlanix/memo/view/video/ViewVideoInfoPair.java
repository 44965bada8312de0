/*
 * Horizontal row showing two video info cells side by side, each taking half of the width left
 * after padding and the divider. After the children are bound, the divider and padding are
 * applied. setMemeVideoInfos fills each cell and shows or hides it, and onMeasure gives both cells
 * the same exact width.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.view_video_info_pair_layout)
public class ViewVideoInfoPair extends LinearLayout {

    @ViewById
    ViewVideoInfoV2 viewVideoInfo1, viewVideoInfo2;

    /**
     * Both paddings come from the same dimension, so all four sides get equal padding.
     */
    @DimensionPixelOffsetRes(R.dimen.double_default_margin)
    int tbPadding, lrPadding;

    @DrawableRes(R.drawable.divider_10dp)
    Drawable divider;

    public ViewVideoInfoPair(Context context) {
        this(context, null);
    }

    public ViewVideoInfoPair(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewVideoInfoPair(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The measurement below places the two cells side by side, so the row must be horizontal.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @AfterViews
    protected void updateContent(){
        // Runs once the cells are bound. The divider is drawn only between the two cells, not at
        // the edges.
        setDividerDrawable(divider);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
    }

    public void setMemeVideoInfos(MemoVideoInfo memoVideoInfo1, MemoVideoInfo memoVideoInfo2){
        // A null info hides the cell with INVISIBLE rather than GONE, so it still takes up its
        // half and the other cell keeps its place.
        viewVideoInfo1.setVisibility(memoVideoInfo1 == null ? View.INVISIBLE : View.VISIBLE);
        viewVideoInfo1.setMemoVideoInfo(memoVideoInfo1);
        viewVideoInfo2.setVisibility(memoVideoInfo2 == null ? View.INVISIBLE : View.VISIBLE);
        viewVideoInfo2.setMemoVideoInfo(memoVideoInfo2);
    }

    /**
     * The cell size from the last measure pass; dividerWidth holds the divider's intrinsic width.
     */
    int mChildWidth = 0, mChildHeight = 0, dividerWidth = 0;

    // Splits the available width evenly between the two children, minus padding and divider
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable divider = getDividerDrawable();
        if(divider!=null)
            dividerWidth = divider.getIntrinsicWidth();

        final int sum = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080, a divider of 30 and padding of 40 on each side give
        // (1080-30-40-40)/2 = 485. Integer division drops an odd remainder pixel.
        mChildWidth = (sum - dividerWidth - getPaddingLeft() - getPaddingRight()) / 2;
        final int courseCellWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY) ;
        viewVideoInfo1.measure(courseCellWidthMeasureSpec, heightMeasureSpec);
        viewVideoInfo2.measure(courseCellWidthMeasureSpec, heightMeasureSpec);
        // Row height is the taller cell plus vertical padding; the row keeps the full incoming
        // width.
        mChildHeight = Math.max(viewVideoInfo1.getMeasuredHeight(), viewVideoInfo2.getMeasuredHeight());
        setMeasuredDimension(sum, mChildHeight + getPaddingTop() + getPaddingBottom());
    }
}
