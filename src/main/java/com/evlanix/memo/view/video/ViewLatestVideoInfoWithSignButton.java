/*
 * Latest-videos list item with a sign button. A click on the button passes this view and its bound
 * video info to a listener set by the owning layout.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evlanix.memo.R;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.mainpage.latestvideos.IViewLatestVideoWithSignButtonLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_latest_video_info_with_sign_button_item)
public class ViewLatestVideoInfoWithSignButton extends ViewVideoInfo {
    /**
     * Holds one listener at a time: setting a new one replaces the old, and null turns button
     * clicks into no-ops.
     */
    IViewLatestVideoWithSignButtonLayout.OnViewVideoSignButtonClickedListener onViewVideoSignButtonClickedListener;

    public ViewLatestVideoInfoWithSignButton(@NonNull Context context) {
        super(context);
    }

    public ViewLatestVideoInfoWithSignButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLatestVideoInfoWithSignButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public  MemoVideoInfo getMemoVideoInfo() {
        return videoBaseInfo;
    }

    public void setOnViewVideoSignButtonClickedListener(IViewLatestVideoWithSignButtonLayout.OnViewVideoSignButtonClickedListener listener) {
        this.onViewVideoSignButtonClickedListener = listener;
    }

    /**
     * Wired to the signButton click by AndroidAnnotations. It passes videoBaseInfo as bound at
     * click time.
     */
    @Click(R.id.signButton)
    protected void onSignButtonClicked() {
        if (onViewVideoSignButtonClickedListener != null) {
            onViewVideoSignButtonClickedListener.onViewVideoSignButtonClicked(this, videoBaseInfo);
        }
    }
}
