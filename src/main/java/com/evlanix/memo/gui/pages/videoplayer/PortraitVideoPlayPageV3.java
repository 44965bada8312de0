/*
 * Plays one video on a portrait page. On the first resume, if a video was passed in and nothing is
 * loaded yet, it asynchronously checks that the play URL is accessible. It then fetches a
 * VideoInfoX by video id and targetWordId and hands it to the VideoXPlayer, which starts at the
 * info's start time. If the check fails, a long toast is shown and the page is left. Visibility
 * changes pause or resume the player. Going back lets JCVideoPlayer consume the press first, and
 * otherwise completes all players and releases the media player.
 */
package com.evlanix.memo.gui.pages.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.task.VideoXInfoTask;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.video.videox.VideoXPlayer;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * <!--竖屏视频播放页-->
 * <p>
 */
@EFragment
public class PortraitVideoPlayPageV3 extends ToolbarPage {
    private static final String TAG = PortraitVideoPlayPageV3.class.getCanonicalName();

    @FragmentArg("targetWordId")
    int targetWordId;

    @FragmentArg("MemoVideoInfo")
    MemoVideoInfo memoVideoInfo;

    @ViewById
    VideoXPlayer videoXPlayer;

    /**
     * Set only in setupVideoX; once it is non-null, onResumePage no longer starts the two-step
     * request chain.
     */
    VideoInfoX videoInfoX;

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActionBarLayoutId = R.layout.action_bar_my_sign_record;
        return inflater.inflate(R.layout.fragment_portrait_video_play_page_v3, null);
    }

    @Override
    public void onResumePage(boolean firstResumeState) {
        // All three conditions must hold, so later resumes, a missing MemoVideoInfo or an already
        // loaded VideoInfoX skip loading.
        if(firstResumeState && memoVideoInfo!=null && videoInfoX==null){
            VideoXInfoTask.checkVideoAccessableAsync(true, memoVideoInfo.getVideoPlayUrl(), new DefaultTaskEndListener(){
                @Override
                public void onTaskEnd(Object obj) {
                    // The check task's result is unboxed as a Boolean accessibility flag; only
                    // true leads on to fetching the video details.
                    if((Boolean)obj){//视频可以播放
                        VideoXInfoTask.getVideoInfoXByIdAsync(true, true, memoVideoInfo.getId(),targetWordId, new DefaultTaskEndListener(){
                            @Override
                            public void onTaskEnd(Object obj) {
                                // Any result that is not a VideoInfoX is ignored, so the player
                                // simply stays without a video.
                                if(obj instanceof VideoInfoX){
                                    setupVideoX((VideoInfoX) obj);
                                }
                            }
                        });
                    }else {
                        // When the video is not accessible, a long toast is shown and the page is
                        // popped immediately.
                        T.showLong("\u60a8\u9700\u8981\u8d2d\u4e70\u8be5\u7cfb\u5217\u89c6\u9891\u6216\u7eed\u8d39\u82f1\u508d\u4f1a\u5458\uff0c\u624d\u80fd\u7ee7\u7eed\u89c2\u770b");
                        PageActivity.goPreviousPage();
                    }
                }
            });
        }
    }

    private void setupVideoX(VideoInfoX videoInfoX) {
        this.videoInfoX = videoInfoX;
        // If the view is not bound yet, the info is still stored but playback is not started here.
        if (videoXPlayer != null) {
            // The start time from the info is passed to startVideo as the position to begin from.
            int seekInAdvance = this.videoInfoX.getVideoStartTime();
            videoXPlayer.setHomePageVideoInfo(videoInfoX);
            videoXPlayer.startVideo(seekInAdvance);
        }
    }

    @Override
    public boolean onGoPreviousPage() {
        // True means the player library handled the back press itself; that value is returned so
        // the page stays.
        boolean backPressHandled = JCVideoPlayer.backPress();
        if (!backPressHandled) {
            // Only when the press was not consumed are all players completed and the shared media
            // player released before the page is left.
            JCVideoPlayerManager.completeAll();
            JCMediaManager.instance().releaseMediaPlayer();
        }
        return backPressHandled;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When resume fails, including when videoXPlayer is still null, a fresh start is tried
        // inside ExceptionCatchRun.
        if(!resumePlayVideo()){
            //继续播放不成功, 尝试重新开始播放当前视频
            ExceptionCatchRun.run(()->videoXPlayer.startVideo());
        }
    }

    @Override
    public void onSupportInvisible() {
        pausePlayVideo();
    }

    protected boolean resumePlayVideo(){
        // Returns false both when the view is unbound and when resume reports failure;
        // onSupportVisible treats either case as a cue to restart.
        return videoXPlayer!=null && videoXPlayer.resume();
    }

    protected boolean pausePlayVideo(){
        // onSupportInvisible ignores the result; a null player just yields false.
        return videoXPlayer!=null && videoXPlayer.pause();
    }
}
