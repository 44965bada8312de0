/*
 * A MemoVideoPlayer that reports its playback position on the default EventBus each time the
 * progress display refreshes. It also takes seek requests from the bus and forwards word pop-up
 * show and dismiss calls to WordsMemoVideoPopsDialogManager. It is registered on the bus only
 * between attach and detach, so seek events reach it only while it is in a window. A player event
 * of type 8 closes any open word pop-up.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.utils.L;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordsMemoVideoPlayer extends MemoVideoPlayer {


    /**
     * Log tag taken from the class's canonical name.
     */
    static final String TAG = WordsMemoVideoPlayer.class.getCanonicalName();

    public WordsMemoVideoPlayer(Context context) {
        super(context);
    }

    public WordsMemoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void setProgressAndText() {
        // The position is posted after the parent's refresh, so every progress update is followed
        // by one PlayPositionUpdateEvent.
        super.setProgressAndText();
        sendPlayPositionUpdateEvent();
    }


    protected void sendPlayPositionUpdateEvent() {
        int curPosition = getCurrentPositionWhenPlaying();
        EventBus.getDefault().post(new PlayPositionUpdateEvent(videoId, curPosition));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration on detach, so the bus holds this view
        // only while it is attached.
        EventBus.getDefault().register(this);
        L.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        L.d(TAG, "onDetachedFromWindow");
    }

    /**
     * Delivered on the main thread because the handler reads player state and may call startVideo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSeekingWordVideoEvent(Events.OnSeekingWordVideoEvent event) {
        int targetPosition = event.getTargetPosition();
        // seek directly once the player is prepared; otherwise remember the position and start playback if idle
        if (currentState >= 2 && currentState != 6) {
            if (currentState == 7) {
                L.d(TAG, "OnSeekingWordVideoEvent, error!");
            } else {
                try {
                    int totalTimeDuration = getDuration();
                    if (targetPosition > totalTimeDuration) {
                        targetPosition = totalTimeDuration;
                    }
                    JCMediaManager.instance().mediaPlayer.seekTo(targetPosition);
                    L.d(TAG, "OnSeekingWordVideoEvent, seekTo:" + targetPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Stored for states below 2 and for state 6; only state 6 also calls startVideo, so in
            // the other states the value waits for a later start.
            seekToInAdvance = targetPosition;
            L.d(TAG, "OnSeekingWordVideoEvent, " + "seekToInAdvance:" + targetPosition);
            if (currentState == 6) {
                startVideo();
            }
        }
    }


    @Override
    public void onEvent(int type) {
        super.onEvent(type);
        L.d(TAG, "onEvent:" + LogUtils.actionToString(type));
        switch (type) {
            // Type 8 closes the word pop-up at once, not after a delay.
            case 8:
                dismissWordsPopsDialog();
                break;
            default:
                break;
        }
    }

    public boolean isFullScreenPlaying() {
        // True only when a second-floor player exists and its currentScreen is 2.
        return JCVideoPlayerManager.getSecondFloor() != null
                && JCVideoPlayerManager.getSecondFloor().currentScreen == 2;
    }

    public void showWordsPopsDialog(VideoBoundWordInfo wordInfo, int orientationToVideo, int marginInPersent, int turnAroundAfterInMS) {
        // Forwards every argument unchanged to the manager for this view's context.
        WordsMemoVideoPopsDialogManager.getsInstance(this.getContext()).showDialog(wordInfo, orientationToVideo, marginInPersent, turnAroundAfterInMS);
    }

    public void dismissWordsPopsDialogDelayed(int delayedInMS) {
        WordsMemoVideoPopsDialogManager.getsInstance(this.getContext()).dismissWordsPopsDialogDelayed(delayedInMS);
    }

    public void dismissWordsPopsDialog() {
        WordsMemoVideoPopsDialogManager.getsInstance(this.getContext()).dismissWordsPopsDialog();
    }

    /**
     * Payload posted on each progress refresh: the player's videoId and the position from
     * getCurrentPositionWhenPlaying. Both are set in the constructor and have no setters.
     */
    public static class PlayPositionUpdateEvent {
        public PlayPositionUpdateEvent(int vid, int curPosition) {
            this.vid = vid;
            this.curPosition = curPosition;
        }

        public int getCurPosition() {
            return curPosition;
        }

        public int getVid() {
            return vid;
        }

        int vid;
        int curPosition;
    }
}
