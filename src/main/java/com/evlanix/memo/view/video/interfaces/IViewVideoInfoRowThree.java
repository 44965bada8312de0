/*
 * Declares a view contract for a row that shows a list of videos with a count tag. A video click
 * reports the video and its position, and a count-tag click passes the video list back; the tag
 * text comes from a caller-supplied formatter string.
 */
package com.evlanix.memo.view.video.interfaces;

import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.IViewOperator;

import java.util.List;

public interface IViewVideoInfoRowThree extends IViewOperator {
    void setMemoVideoInfos(List<MemoVideoInfo> memoVideoInfos);
    void setVideoCountStrFormatter(String combinedVideoCountStrFormatter);
    void setOnVideoCountTagClickedListener(OnVideoCountTagClickedListener listener);
    void setOnVideoThreeClickListener(OnVideoThreeClickListener l);
    interface OnVideoThreeClickListener {
        void onVideoThreeClick(int position, final MemoVideoInfo videoInfo);
    }
    interface OnVideoCountTagClickedListener {
        void OnVideoCountTagClicked(List<MemoVideoInfo> sampleVideoInfos);
    }
}
