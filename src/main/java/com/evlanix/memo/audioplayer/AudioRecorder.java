/*
 * Records microphone audio to an AMR-NB file at a path set beforehand, one MediaRecorder at a
 * time. startRecord checks the status and path, makes sure the folder exists, then configures and
 * starts the recorder. stopRecord, the max-duration and max-filesize info events, and the error
 * listener each end the recording and release the recorder. Status changes go through private
 * hooks that set recordStatus, toast and notify the optional callback; the public methods and the
 * error listener synchronize on the instance.
 */
package com.evlanix.memo.audioplayer;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.evlanix.android.utils.T;
import com.evlanix.memo.utils.L;

public class AudioRecorder {

    private String mAudioPath;
    /**
     * On by default, so every status change and error shows a toast.
     */
    private boolean showErrToast = true;
    private MediaRecorder mRecorder;
    /**
     * Default cap in milliseconds, 5*60*1000 = 300000, passed to setMaxDuration. Reaching it fires
     * the info listener, which calls stopRecord.
     */
    private final static int S_AUDIO_MAX_DURATION = 5 * 60 * 1000;
    private int maxDuration = S_AUDIO_MAX_DURATION;
    private IAudioRecorderCallback audioRecorderCallback;
    private static final String TAG = AudioRecorder.class.getCanonicalName();

    private final static int RECORD_STATUS_IDLE = 0;
    private final static int RECORD_STATUS_RECORDING = 1;
    private final static int RECORD_STATUS_FINSIHED = 2;
    private final static int RECORD_STATUS_ERR = -1;
    private int recordStatus = RECORD_STATUS_IDLE;

    private static final int S_AUDIO_CHANNEL_COUNT = 1;//1 OR 2
    public AudioRecorder(){

    }

    /**
     * Returns true only after the recorder actually started; every failure path goes through
     * onError, which also sets the ERR status unless a recording is already running.
     */
    public synchronized boolean startRecord(){
        boolean start = false ;

        if(isRecording()) {
            L.d(TAG, "startRecord faied due to: isRecording!");
            onError("录音中...");
            recordStatus = RECORD_STATUS_RECORDING;
        }else if(TextUtils.isEmpty(mAudioPath)){
            onError("没有指定录音文件!");
        }else if(!AudioPlayerUtils.exists(mAudioPath) && !AudioPlayerUtils.makeDirs(mAudioPath)){
            onError("创建录音文件失败!");
        }else {


            try {
                // initRecord
                mRecorder = new MediaRecorder();
                // MediaRecorder setters follow the order the platform requires: source before
                // output format, format before encoder, all before prepare.
                mRecorder.setAudioChannels(AudioRecorder.S_AUDIO_CHANNEL_COUNT);
                // setAudioSource/setVideoSource
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // setOutputFormat
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                // setAudioEncoder/setVideoEncoder
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setMaxDuration(maxDuration);
                // setOutputFile
                mRecorder.setOutputFile(mAudioPath);
                mRecorder.setOnErrorListener((mr, what, extra) -> {
                    L.d(TAG, "onError: [what]" + what);
                    synchronized (AudioRecorder.this) {
                        // Releases only if the callback is for the current recorder, so a callback
                        // from an older recorder cannot free a newer one.
                        if (mRecorder == mr) {
                            mr.release();
                            mRecorder = null;
                        }
                        onError("onError: [what]" + what);
                    }
                });
                mRecorder.setOnInfoListener((mr, what, extra) -> {
                    L.d(TAG, "onInfo: [what]" + what);
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        // Limits end the recording the normal way, so callers get onRecordFinished
                        // rather than an error.
                        stopRecord();
                    }
                });
                // prepare/start
                mRecorder.prepare();
                mRecorder.start();
                onRecordStart();
                start = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Releases a partly configured recorder so none stays open after a failed prepare
                // or start.
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                onError(e.getMessage());
            }
        }

        return start;
    }

    public synchronized void stopRecord(){
        // Does nothing unless the status is RECORDING, so a repeated call after release has no
        // effect.
        if(isRecording()) {
            try {
                // The finished hook runs before stop, so the status becomes FINSIHED and callbacks
                // fire even if stop throws; finally always releases.
                onPlayFinished();
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public synchronized boolean isRecording(){
        return recordStatus == RECORD_STATUS_RECORDING;
    }

    private void onRecordStart() {
        toast("开始录音!");
        recordStatus = RECORD_STATUS_RECORDING;
        if (null != audioRecorderCallback) {
            audioRecorderCallback.onRecording();
        }
    }

    private void onPlayFinished() {
        toast("录音完成!");
        recordStatus = RECORD_STATUS_FINSIHED;
        if (null != audioRecorderCallback) {
            audioRecorderCallback.onRecordFinished();
        }
    }

    private void onError(String errMsg) {
        toast("录音失败!" + errMsg);
        recordStatus = RECORD_STATUS_ERR;
        if (null != audioRecorderCallback) {
            audioRecorderCallback.onError(errMsg);
        }
    }

    private void toast(String msg){
        if(this.showErrToast){
            T.showShort(msg);
        }
    }



    public void setAudioPath(String path) {
        mAudioPath = path;
    }

    public void setAudioRecorderCallback(IAudioRecorderCallback callback) {
        audioRecorderCallback = callback;
    }

    /**
     * onRecordFinished arrives both for manual stops and for duration or size limits; onError
     * carries a message string, sometimes an exception message.
     */
    public interface IAudioRecorderCallback {

        void onRecording();

        void onRecordFinished();

        void onError(String errMsg);

    }

}
