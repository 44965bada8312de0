/*
 * Variant of the latest-videos row whose items are ViewLatestVideoInfoWithSignButton, each given
 * the sign-button listener held here. It reuses the parent's layout, sizing, pre-draw width check
 * and click forwarding. Because resetLayout is overridden, the parent's width-change trigger also
 * rebuilds with these items. After the views are bound, the caption and "more" views are hidden.
 */
package com.evlanix.memo.view.mainpage.latestvideos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.ViewLatestVideoInfoWithSignButton;
import com.evlanix.memo.view.video.ViewLatestVideoInfoWithSignButton_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 横向展示带签到按钮的最新视频的布局
 */
@EViewGroup(R.layout.view_latest_videos_layout)
public class ViewLatestVideosWithSignButtonLayout extends ViewLatestVideosLayout implements IViewLatestVideoWithSignButtonLayout {

    @ViewById
    View moreTextView, captionTextView;
    /**
     * Read only at rebuild time, and items already built keep the listener they were given. Set it
     * before the list or the width changes.
     */
    OnViewVideoSignButtonClickedListener onViewVideoSignButtonClickedListener;
    public ViewLatestVideosWithSignButtonLayout(Context context) {
        this(context, null);
    }

    public ViewLatestVideosWithSignButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLatestVideosWithSignButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs after view binding and hides the caption and the "more" entry, so the row shows only
     * the videos.
     */
    @AfterViews
    protected void updateContent(){
        if(moreTextView!=null){
            captionTextView.setVisibility(GONE);
            moreTextView.setVisibility(GONE);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setupLatestVideoInfos(List<MemoVideoInfo> latestVideoInfos) {
        // Same reference rule as the parent: only a different list object triggers a rebuild.
        boolean needReset = (this.latestVideoInfos!=latestVideoInfos);
        this.latestVideoInfos = latestVideoInfos;
        if(needReset) {
            resetLayout();
        }
    }

    @Override
    protected void resetLayout() {
        final boolean hasContentsToShow = hasContextToShow();
        setVisibility(hasContentsToShow? VISIBLE : GONE);
        clearAllVideoItems();
        if (hasContentsToShow && width > 0) {
            for (MemoVideoInfo memoVideoInfo : latestVideoInfos) {
                ViewLatestVideoInfoWithSignButton viewLatestVideoInfo = ViewLatestVideoInfoWithSignButton_.build(getContext());
                viewLatestVideoInfo.setVideoBaseInfo(memoVideoInfo);
                viewLatestVideoInfo.setOnClickListener(v -> onItemClicked(v, memoVideoInfo));
                // Every item gets the same listener object, and a null listener is passed on
                // unchanged.
                viewLatestVideoInfo.setOnViewVideoSignButtonClickedListener(onViewVideoSignButtonClickedListener);
                addVideoItems(viewLatestVideoInfo);
            }
            requestLayout();
        }
    }

    @Override
    public void setOnViewVideoSignButtonClickedListener(OnViewVideoSignButtonClickedListener onViewVideoSignButtonClickedListener) {
        this.onViewVideoSignButtonClickedListener = onViewVideoSignButtonClickedListener;
    }
}
