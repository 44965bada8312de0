/*
 * Extends the latest-videos contract with a listener for a sign button on each item, which is told
 * the clicked view and that item's MemoVideoInfo.
 */
package com.evlanix.memo.view.mainpage.latestvideos;

import android.view.View;

import com.evlanix.memo.modal.beans.MemoVideoInfo;

public interface IViewLatestVideoWithSignButtonLayout extends IViewLatestVideoLayout {



    void setOnViewVideoSignButtonClickedListener(OnViewVideoSignButtonClickedListener onViewVideoSignButtonClickedListener);

    interface OnViewVideoSignButtonClickedListener {
        void onViewVideoSignButtonClicked(View view, MemoVideoInfo clickedMemoVideoInfo);
    }
}
