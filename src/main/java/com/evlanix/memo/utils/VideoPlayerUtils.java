/*
 * Wraps the JCVideoPlayer library for the app: playSingleVideo opens a fullscreen player for one
 * URL, playMemoVideo switches to the portrait player page, and pausePlayVideo and resumePlayVideo
 * toggle whatever player the library reports as current. Pause and resume change both the shared
 * media player and the player's UI state, so the two stay in step.
 */
package com.evlanix.memo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3_;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.view.video.MemoVideoPlayer;
import com.evlanix.memo.view.video.WordsMemoVideoPlayer;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayerUtils {

    /**
     * 播放单个视频
     *
     * @param context
     * @param videoUrl
     */
    public static void playSingleVideo(Context context, String videoUrl, String title) {
        // Id -1 and a null listener mean the post-start setup below is skipped.
        playSingleVideo(context, -1, videoUrl, title, null);
    }

    public static void playSingleVideo(Context context, int vid, String videoUrl, String title,
                                       MemoVideoPlayer.OnVideoPlayCompleteListener onVideoPlayCompleteListener ) {
        // A null context or empty URL does nothing.
        if (context != null && !TextUtils.isEmpty(videoUrl)) {
            JCVideoPlayerStandard.startFullscreen(context,
                    WordsMemoVideoPlayer.class,
                    videoUrl,
                    title);
            JCVideoPlayer player = JCVideoPlayerManager.getCurrentJcvd();
            // The current player is configured only if it is a MemoVideoPlayer holding this same
            // URL, compared case-insensitively, so a different player left current does not get
            // this listener.
            if( onVideoPlayCompleteListener != null
                    && player instanceof MemoVideoPlayer
                    && videoUrl.equalsIgnoreCase(player.url)) {
                ((MemoVideoPlayer) player).setVideoId(vid);
                ((MemoVideoPlayer) player).setOnVideoPlayCompleteListener(onVideoPlayCompleteListener);
            }
        }
    }

    public static void playMemoVideo(MemoVideoInfo videoInfo) {
        playMemoVideo(videoInfo, 0);
    }

    public static void playMemoVideo(MemoVideoInfo videoInfo, int targetWordId ) {
        PageActivity.setPage(PortraitVideoPlayPageV3_.builder().memoVideoInfo(videoInfo).targetWordId(targetWordId).build(), true, false);
    }

    /**
     * 暂停视频播放
     */
    public static boolean pausePlayVideo() {
        boolean success;
        try {
            JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd();
            // Returns true only when the current player was playing; if no player is current, the
            // null access is caught and false is returned.
            success = jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING;
            if (success) {
                JCMediaManager.instance().mediaPlayer.pause();
                // The UI is moved to paused after the media player, so the controls match the real
                // playback state.
                jcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            }
        } catch (Exception ignore) {
            success = false;
            ThrowableExtension.printStackTrace(ignore);
        }
        return success;
    }

    /**
     * 恢复播放当前的视频，如果已经在播放中，执行此操作无效
     */
    public static boolean resumePlayVideo() {
        boolean success;
        try {
            JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getCurrentJcvd();
            // Mirrors pausePlayVideo: acts only from the paused state, so calling it while already
            // playing returns false and changes nothing.
            success = jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE;
            if (success) {
                JCMediaManager.instance().mediaPlayer.start();
                jcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
            }
        } catch (Exception ignore) {
            success = false;
            ThrowableExtension.printStackTrace(ignore);
        }
        return success;
    }
}
