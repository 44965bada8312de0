/*
 * Contract for a horizontal row of latest videos: callers pass the list, a listener for the "more"
 * action, and a listener that receives the clicked item's view and its MemoVideoInfo.
 */
package com.evlanix.memo.view.mainpage.latestvideos;

import android.view.View;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.IViewOperator;

import java.util.List;

public interface IViewLatestVideoLayout extends IViewOperator {

    void setupLatestVideoInfos(List<MemoVideoInfo> latestVideoInfos);

    void setOnClickMoreListener(View.OnClickListener onClickMoreListener);


    void setOnClickLatestVideosListener(OnClickLatestVideoListener onClickLatestVideosListener);

    interface OnClickLatestVideoListener {
        void OnClickLatestVideo(View view, MemoVideoInfo clickedMemoVideoInfo);
    }

}
