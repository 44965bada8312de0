/*
 * Full-screen player operations: bind a home-page video, start it, optionally from a seek offset,
 * and pause or resume with a success result.
 */
package com.evlanix.memo.view.video;

import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.view.IViewOperator;

public interface IViewFullScreenVideoPlayer extends IViewOperator {
    void setHomePageVideoInfo(VideoInfoX videoInfo);

    void startVideo();

    void startVideo(int seekToInAdvance);

    boolean pause();

    boolean resume();
}
