/*
 * Extends the jiecao JCVideoPlayerStandard to report the preparation and the end of
 * word-memorizing videos. onPrepared notifies an optional listener and posts an EventBus event.
 * Both completion callbacks save progress and then, for a positive position, notify a listener,
 * send the end position in seconds through UpdateVideoPlayEndTask and post an event. All of these
 * carry videoId. pause and resume act on the shared JCMediaManager player only when this view is
 * the current one and in the matching state.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.memo.task.UpdateVideoPlayEndTask;
import com.evlanix.memo.utils.L;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.greenrobot.eventbus.EventBus;

/**
* 
* 单词记忆的视频播放，基于jiecao的JcVideoPlayer实现。
*/
public class MemoVideoPlayer extends JCVideoPlayerStandard {
    final static String TAG = MemoVideoPlayer.class.getCanonicalName();
    private OnVideoPlayCompleteListener onVideoPlayCompleteListener;
    private OnVideoPreparedListener onVideoPreparedListener;

    /**
     * Stays -1 until setVideoId is called, so events, listener calls and the play-end task carry
     * -1 for an unbound view.
     */
    protected int videoId = -1;

    public MemoVideoPlayer(Context context) {
        super(context);
    }

    public MemoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 
     * 从指定位置开始播放。其他功能和{@link #startVideo()}类似
     * 
     * @param startTimeInMs 起始位置（毫秒），小于0时不设置
     */
    public void startVideo(int startTimeInMs) {
        // A negative value leaves seekToInAdvance unchanged. For example, startVideo(-1) behaves
        // like startVideo(), while startVideo(30000) sets the seek point to 30 s first.
        if (startTimeInMs >= 0) {
            seekToInAdvance = startTimeInMs;
        }
        startVideo();
    }


    @Override
    public void onPrepared() {
        super.onPrepared();

        if (onVideoPreparedListener != null) {
            onVideoPreparedListener.onVideoPrepared();
        }

        // Posted on every prepare, after the listener call, so subscribers can tell players apart
        // by getVid.
        EventBus.getDefault().post(new OnPraparedEvent(videoId));
    }

    @Override
    public void onCompletion() {
        // Read once and used both for the saved progress and for the completion report.
        int currentPositionInMs = getCurrentPositionWhenPlaying();
        L.d(TAG, "onCompletion:" + currentPositionInMs);
        JCUtils.saveProgress(getContext(), url, currentPositionInMs);
        super.onCompletion();

        // A position of 0 or less skips the listener, the play-end task and the event. For
        // example, stopping at 0 ms reports nothing.
        if (currentPositionInMs > 0) {
            notifyPlayComplete(currentPositionInMs, false);
        }
    }


    @Override
    public void onAutoCompletion() {
        // On natural completion the full duration is reported as the end position, while the
        // stored progress is set to 0 rather than the duration.
        final int positionInMs = getDuration();
        L.d(TAG, "onAutoCompletion:" + positionInMs);
        JCUtils.saveProgress(getContext(), url, 0);
        super.onAutoCompletion();

        if (positionInMs > 0) {
            notifyPlayComplete(positionInMs, true);
        }
    }

    /**
     * 
     * 暂停播放
     * 
     * @return 如果正在播放，并且暂停成功，返回{@code true}，否则，返回{@code false}
     */
    public boolean pause() {
        boolean paused = false;

        try {
            // 2: playing state
            final boolean playing = isCurrentJcvd() && currentState == 2;

            if (playing) {
                JCMediaManager.instance().mediaPlayer.pause();
                // 5: paused state
                setUiWitStateAndScreen(5);
            }

            paused = playing;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return paused;

    }

    /**
     * 
     * 如果处于暂停状态,可继续播放
     * 
     * @return if resume successfully,return true , otherwise,false will be returned
     * 如果处于暂停状态, 并且resume成功,返回{@code true},否则，返回{@code false}
     */
    public boolean resume() {
        boolean resumed = false;

        try {
            // 5: paused state
            final boolean paused = isCurrentJcvd() && currentState == 5;

            if (paused) {
                JCMediaManager.instance().mediaPlayer.start();
                // 2: playing state
                setUiWitStateAndScreen(2);
            }

            resumed = paused;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return resumed;

    }

    /**
     * Order is listener, then server task, then event. The task gets whole seconds by integer
     * division, so 65900 ms becomes 65.
     */
    protected void notifyPlayComplete(int currentPlayPositionInMs, boolean autoComplete) {
        if (onVideoPlayCompleteListener != null) {
            onVideoPlayCompleteListener.onVideoPlayComplete(videoId, url, currentPlayPositionInMs,
                    autoComplete);
        }

        UpdateVideoPlayEndTask.updateVideoPlayEnd(getContext(), videoId,
                currentPlayPositionInMs / 1000);

        EventBus.getDefault().post(new OnPlayCompletedEvent(videoId));
    }


    /**
     * Refreshes the progress bar and the time text on demand. Subclasses may replace this with an
     * event.
     */
    public void triggerPlayPositionUpdateEvent() {
        this.setProgressAndText();
    }

    /**
     * 
     * 设置完成监听器
     * 
     *
     * @param onVideoPlayCompleteListener 视频播放完成监听器，视频完成后调用此接口参数
     */
    public void setOnVideoPlayCompleteListener(
            OnVideoPlayCompleteListener onVideoPlayCompleteListener) {
        this.onVideoPlayCompleteListener = onVideoPlayCompleteListener;
    }

    public void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        this.onVideoPreparedListener = onVideoPreparedListener;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * EventBus payload sent from onPrepared with the player's videoId.
     */
    public static class OnPraparedEvent {
        int vid;

        public OnPraparedEvent(int vid) {
            this.vid = vid;
        }

        public int getVid() {
            return vid;
        }
    };

    /**
     * EventBus payload sent from notifyPlayComplete with the player's videoId.
     */
    public static class OnPlayCompletedEvent {
        int vid;

        public OnPlayCompletedEvent(int vid) {
            this.vid = vid;
        }

        public int getVid() {
            return vid;
        }
    };

    public interface OnVideoPlayCompleteListener {
        /**
         * 
         * 视频播放完成后调用。
         * 如果不额外开启独立的线程，尽量避免在此处执行较长耗时的操作，以防将UI线程直接阻塞。
         * 
         * @param videoId    视频ID
         * @param videoUrl   视频地址
         * @param playDurationInMillisecond 本次播放进度对应的时间长度（毫秒）
         * @param autoComplete 如果是播放完成，将此参数置为{@code true},否则为{@code false}
         */
        public void onVideoPlayComplete(int videoId, String videoUrl, int playDurationInMillisecond,
                boolean autoComplete);
    }

    /**
     * 
     * 视频资源加载完成后的监听器
     * 
     */
    public interface OnVideoPreparedListener {
        public void onVideoPrepared();
    }
}
