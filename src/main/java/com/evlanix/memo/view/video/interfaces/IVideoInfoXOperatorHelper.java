/*
 * Declares one access point for everything about a single video: its id, play and cover URLs, its
 * wrapped info objects, a replaceable VideoInfoX, helpers for its subtitles and bound infos, and
 * its orientation.
 */
package com.evlanix.memo.view.video.interfaces;

import com.evlanix.memo.gui.pages.videoplayer.sub.interfaces.IVideoBoundInfosOperateHelper;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;

public interface IVideoInfoXOperatorHelper {
    int getVideoInfoId();

    String getVideoPlayUrl();

    String getVideoCoverUrl();

    MemoVideoInfo getVideoInfo();

    VideoInfoX getVideoInfoX();

    void setVideoInfoX(VideoInfoX newVideoInfoX);

    ISubtitleBeansOperator getSubtitleBeansOperator();

    IVideoBoundInfosOperateHelper getVideoBoundInfosOperator();

    boolean isPortrait();

    String getOriginalVideoPlayUrl();
}
