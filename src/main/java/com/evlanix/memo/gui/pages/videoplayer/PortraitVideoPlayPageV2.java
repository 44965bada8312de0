/*
 * Shows a video with subtitles in a full-screen player inside a portrait page with transparent,
 * immersive bars. On the page's first resume, it loads the VideoInfoX for the memo video id and
 * target word id asynchronously. setupVideoX then stores that info, hands it to the player view
 * and starts playback at the info's start time. Becoming visible resumes playback, or starts it
 * when resume fails, and becoming invisible pauses it. Going back stops every player and releases
 * the shared media player.
 */
package com.evlanix.memo.gui.pages.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.task.VideoXInfoTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.video.ViewFullScreenVideoPlayerWithSubtitles;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class PortraitVideoPlayPageV2 extends ToolbarPage {
    @FragmentArg("MemoVideoInfo")
    MemoVideoInfo memoVideoInfo;
    @FragmentArg("targetWordId")
    int targetWordId;

    VideoInfoX videoInfoX;

    @ViewById
    ViewFullScreenVideoPlayerWithSubtitles viewFullScreenVideoPlayerWithSubtitles;

    private final static String TAG = PortraitVideoPlayPageV2.class.getCanonicalName();

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionBarLayoutId = R.layout.action_bar_my_sign_record;

        // The layout is inflated with a null root, so layout params declared on its root element
        // are not applied from the container.
        return inflater.inflate(R.layout.fragment_portrait_video_play_page_v2,null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        if (firstVisibility) {
            // The videoInfoX check keeps a later first-visibility call from fetching again once
            // info is loaded; without memoVideoInfo nothing is loaded or started.
            if (memoVideoInfo != null && videoInfoX == null) {
                VideoXInfoTask.getVideoInfoXByIdAsync(true, true, memoVideoInfo.getId(), targetWordId, new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object rt) {
                        // Any other result, such as null, is ignored, so the player is never set
                        // up for that load.
                        if (rt instanceof VideoInfoX) {
                            setupVideoX((VideoInfoX) rt);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the info even when the player view is absent, so the info is kept although nothing
     * starts playing.
     */
    private void setupVideoX(VideoInfoX videoInfoX_X) {
        videoInfoX = videoInfoX_X;
        if (viewFullScreenVideoPlayerWithSubtitles != null) {
            final int videoStartTime = videoInfoX.getVideoStartTime();
            viewFullScreenVideoPlayerWithSubtitles.setHomePageVideoInfo(videoInfoX_X);
            viewFullScreenVideoPlayerWithSubtitles.startVideo(videoStartTime);
        }
    }

    @Override
    public boolean onGoPreviousPage() {
        // Stops all players and releases the shared media player before the page pops, so audio
        // does not keep playing after leaving.
        JCVideoPlayerManager.completeAll();
        JCMediaManager.instance().releaseMediaPlayer();
        return super.onGoPreviousPage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // A false result, including when the view is absent, falls back to starting the video from
        // the beginning.
        if(!resumePlayVideo()){
            ExceptionCatchRun.run(()-> viewFullScreenVideoPlayerWithSubtitles.startVideo());
        }
    }

    @Override
    public void onSupportInvisible() {
        pausePlayVideo();
    }

    /**
     * 恢复视频播放
     */
    protected boolean resumePlayVideo() {
        return viewFullScreenVideoPlayerWithSubtitles != null && viewFullScreenVideoPlayerWithSubtitles.resume();
    }

    /**
     * 暂停视频播放
     */
    protected boolean pausePlayVideo() {

        return viewFullScreenVideoPlayerWithSubtitles != null && viewFullScreenVideoPlayerWithSubtitles.pause();
    }
}
