/*
 * Plays one audio stream from a URL with a single MediaPlayer at a time, and keeps its own status
 * code that pause, resume, isPlaying and isPaused rely on. play creates the player and starts
 * asynchronous preparation; playback starts in the prepared listener. Completion and stop release
 * the player and set the field back to null, so the next play builds a fresh one. Each state
 * change goes through a private on* hook that updates playStatus, may show a toast and notifies
 * the optional callback.
 */
package com.evlanix.memo.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.evlanix.android.utils.T;
import com.evlanix.memo.utils.L;

public class AudioPlayer{
    private final Context context ;
    private MediaPlayer mediaPlayer;
    private IAudioPlayerCallback audioPlayerCallback;
    private static final String TAG = AudioPlayer.class.getCanonicalName();
    /**
     * URL of the current player, compared in play to decide whether a repeated call restarts the
     * same stream.
     */
    private String playUrl = "";
    private static final int PLAY_STATUS_IDLE = 0;
    private static final int PLAY_STATUS_PREPARED = 1;
    private static final int PLAY_STATUS_PLAYING = 2;
    private static final int PLAY_STATUS_PAUSED = 3;
    private static final int PLAY_STATUS_FINSIHED = 4;
    private static final int PLAY_STATUS_ERR = -1;
    /**
     * Changes only inside the on* hooks and keeps its last value after release, for example
     * FINSIHED after stop.
     */
    private int playStatus = PLAY_STATUS_IDLE;

    /**
     * False by default, so toast() shows nothing unless this is changed.
     */
    private boolean showErrToast = false;

    public AudioPlayer(Context c) {
        this.context = c;
    }
    public void play(String url) {
        if(null == mediaPlayer){
            try {

                mediaPlayer = new MediaPlayer();
                playUrl = url;

                mediaPlayer.setDataSource(context, Uri.parse(url));
                // Preparation runs in the background; playback begins in the prepared listener
                // below, not here.
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(mp -> {
                    try {
                        onPrepared();
                        mediaPlayer.start();
                        onPlaying();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e.getMessage());
                    }
                });

                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    L.d(TAG, "err:" + what + ", extra:" + extra);
                    onError("what:" + what + ", extra:" + extra);
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which reports finish and releases the player.
                    return false;
                });

                mediaPlayer.setOnCompletionListener(mp -> {
                    try {
                        onPlayFinished();
                        mp.release();
                        // Clearing the field makes the next play call build a new player.
                        mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e.getMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // The player may not exist yet if creating it was what threw.
                if (null != mediaPlayer) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                onError(e.getMessage());
            }
        } else if (TextUtils.equals(playUrl, url)) {
            stop();
            play(url);
        } else {

            // A different URL while a player is active is refused with a short notice, so the
            // caller must stop first.
            T.showShort("正在播放... ");

        }
    }

    public void pause(){
        try {
            // Acts only in PLAYING status; in any other status the call does nothing.
            if(isPlaying()) {
                mediaPlayer.pause();
                onPaused();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    public void resume(){

        try {
            // Acts only in PAUSED status, so resume after stop or finish does not restart
            // playback.
            if(isPaused()) {
                mediaPlayer.start();
                onPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    public void stop(){
        try{
            // If no player exists, this call throws, and the catch reports it through onError.
            mediaPlayer.stop();
            onPlayFinished();
            mediaPlayer.release();
            mediaPlayer = null;
        }catch(Exception e){
            e.printStackTrace();
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            onError(e.getMessage());
        }
    }

    public boolean isPlaying(){
        return playStatus == PLAY_STATUS_PLAYING;
    }

    public boolean isPaused(){
        return playStatus == PLAY_STATUS_PAUSED;
    }

    public void setAudioPlayerCallback(IAudioPlayerCallback callback) {
        audioPlayerCallback = callback;
    }

    private void onPaused(){
        toast("暂停成功!");
        playStatus = PLAY_STATUS_PAUSED;
        if(null != audioPlayerCallback) {
            audioPlayerCallback.onPaused();
        }
    }

    private void onPlaying() {
        toast("播放!");
        playStatus = PLAY_STATUS_PLAYING;
        if(null != audioPlayerCallback) {
            audioPlayerCallback.onPlaying();
        }
    }

    private void onPrepared() {
        toast("准备OK!");
        playStatus = PLAY_STATUS_PREPARED;
        if(null != audioPlayerCallback) {
            audioPlayerCallback.onPrepared();
        }
    }

    private void onPlayFinished() {
        toast("播放完成!");
        playStatus = PLAY_STATUS_FINSIHED;
        if (null != audioPlayerCallback) {
            audioPlayerCallback.onPlayFinished();
        }
    }

    private void onError(String errMsg) {
        toast("播放失败!" + errMsg);
        playStatus = PLAY_STATUS_ERR;
        if (null != audioPlayerCallback) {
            audioPlayerCallback.onError(errMsg);
        }
    }

    private void toast(String msg){
        if(this.showErrToast){
            T.showShort(msg);
        }
    }

    /**
     * No-op implementation to subclass when only some of the events matter.
     */
    public static class DefaultAudioPlayerCallback implements IAudioPlayerCallback {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onError(String errMsg) {

        }
    }

    /**
     * Called from the on* hooks after playStatus is updated; prepared, completion and error events
     * come from MediaPlayer listeners.
     */
    public interface IAudioPlayerCallback {
        void onPrepared();

        void onPlaying();

        void onPaused();

        void onPlayFinished();

        void onError(String errMsg);

    }

}
