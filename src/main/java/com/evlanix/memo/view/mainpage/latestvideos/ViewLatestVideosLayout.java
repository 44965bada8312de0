/*
 * Lays out one ViewLatestVideoInfo per MemoVideoInfo inside hScrollViewContainer, each half of
 * this view's measured width wide. Rebuilds go through resetLayout, triggered either by a new list
 * object in setupLatestVideoInfos or by a pre-draw check that sees the measured width change.
 * Until a positive width is known no items are built, so data set before the first measure appears
 * at the first draw after measuring. Item clicks and the "more" click are forwarded to listeners
 * that may be null.
 */
package com.evlanix.memo.view.mainpage.latestvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.ViewLatestVideoInfo;
import com.evlanix.memo.view.video.ViewLatestVideoInfo_;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 横向展示最新视频的布局
 */
@EViewGroup(R.layout.view_latest_videos_layout)
public class ViewLatestVideosLayout extends FrameLayout implements IViewLatestVideoLayout {

    @ViewById
    LinearLayout hScrollViewContainer;
    /**
     * -1 means not yet measured. Any measured width, even 0, differs from it, so the first
     * pre-draw always triggers a reset.
     */
    int width = -1;
    List<MemoVideoInfo> latestVideoInfos;
    OnClickLatestVideoListener onClickLatestVideoListener;
    OnClickListener onClickMoreListener;

    public ViewLatestVideosLayout(Context context) {
        this(context, null);
    }

    public ViewLatestVideosLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLatestVideosLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before every draw but rebuilds only when the measured width has changed. Returning
        // true lets the draw go ahead.
        getViewTreeObserver().addOnPreDrawListener(() -> {
            boolean needReset = (width != getMeasuredWidth());
            width = getMeasuredWidth();
            if (needReset) {
                resetLayout();
            }
            return true;
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setupLatestVideoInfos(List<MemoVideoInfo> latestVideoInfos) {
        boolean needReset = (this.latestVideoInfos != latestVideoInfos);
        this.latestVideoInfos = latestVideoInfos;
        if (needReset) {
            resetLayout();
        }
    }

    protected void resetLayout() {
        final boolean hasContentsToShow = hasContextToShow();
        setVisibility(hasContentsToShow ? VISIBLE : GONE);
        // Items are removed first so repeated resets never stack duplicates, and an empty or null
        // list leaves the container empty.
        clearAllVideoItems();
        if (hasContentsToShow && width > 0) {
            for (MemoVideoInfo memoVideoInfo : latestVideoInfos) {
                ViewLatestVideoInfo viewLatestVideoInfo = ViewLatestVideoInfo_.build(getContext());
                viewLatestVideoInfo.setVideoBaseInfo(memoVideoInfo);
                // Each lambda captures its own loop item, so a click reports the video that row
                // was built for.
                viewLatestVideoInfo.setOnClickListener(v -> onItemClicked(v, memoVideoInfo));
                addVideoItems(viewLatestVideoInfo);
            }
            requestLayout();
        }
    }

    protected void addVideoItems(View view) {
        hScrollViewContainer.addView(view, generateDefaultLayoutParams(width, 0.5f));
    }

    protected void clearAllVideoItems() {
        hScrollViewContainer.removeAllViews();
    }

    boolean hasContextToShow() {
        return latestVideoInfos != null && latestVideoInfos.size() > 0;
    }

    /**
     * The size is truncated to int: a width of 1081 at 0.5 gives 540 px, so two items together
     * span this view's width.
     */
    static ViewGroup.LayoutParams generateDefaultLayoutParams(int width, float proportion) {
        return new ViewGroup.LayoutParams((int) (width * proportion), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void onItemClicked(View view, MemoVideoInfo memoVideoInfo) {
        if (onClickLatestVideoListener != null) {
            onClickLatestVideoListener.OnClickLatestVideo(view, memoVideoInfo);
        }
    }

    /**
     * The listener receives this layout, not the clicked text view.
     */
    @Click(R.id.moreTextView)
    protected void onClickMore() {
        if (onClickMoreListener != null) {
            onClickMoreListener.onClick(this);
        }
    }

    @Override
    public void setOnClickMoreListener(OnClickListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    @Override
    public void setOnClickLatestVideosListener(OnClickLatestVideoListener onClickLatestVideosListener) {
        this.onClickLatestVideoListener = onClickLatestVideosListener;
    }

    @Override
    public View asView() {
        return this;
    }
}
