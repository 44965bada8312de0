/*
 * A word card for read-along practice, where one button plays the original audio from the bound
 * video's play URL, the record button records while it is held down, and the replay button plays
 * that recording back. Two AudioPlayer instances and one AudioRecorder report through callbacks,
 * and each callback swaps a button label and calls setButtonEnabledStatus, so the buttons are
 * locked while audio runs and restored when it finishes or fails. The recording is kept at
 * getAudioFilePath, and the replay button is enabled only when a file exists there. setVideoInfoX
 * loads the word and the English subtitle, then refreshes the card through updateContent.
 */
package com.evlanix.memo.view.wordcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.audioplayer.AudioPlayer;
import com.evlanix.memo.audioplayer.AudioRecorder;
import com.evlanix.memo.cache.NetFileDownloadsCacheHelper;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.video.impls.VideoInfoXOperatorHelperImpl;
import com.evlanix.memo.view.video.interfaces.IVideoInfoXOperatorHelper;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.replay_word_card_in_learning)
public class ViewReplayWordCardInLearning extends ViewWordCard{
	@ViewById CheckableImageView replay;
	@ViewById ImageView playOriginal;
	@ViewById ImageView record;
	
	@ViewById TextView recordTv;
	@ViewById TextView replayTv;
	@ViewById TextView playOrginalTv;
	
	
	/**
	 * Starts with no video, and setVideoInfoX fills it; playOriginal reads the play URL from it.
	 */
	IVideoInfoXOperatorHelper videoInfoXHelper = new VideoInfoXOperatorHelperImpl(); 
	/**
	 * Null until setVideoInfoX reads the first subtitle, and getDescription returns it as the
	 * card's description text.
	 */
	CharSequence enSubtitleStr;
	final AudioPlayer audioPlayer;
	final AudioPlayer originalAudioPlayer;
    final AudioRecorder audioRecorder;
	 
	public ViewReplayWordCardInLearning(@NonNull Context context) {
		this(context , null);
	}

	public ViewReplayWordCardInLearning(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context , attrs , 0);
	}
	
	public ViewReplayWordCardInLearning(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Plays back the user's recording; its callbacks lock all three buttons while playing and
		// then restore them, with replay enabled only if the recording file is present.
		this.audioPlayer = new AudioPlayer(getContext());
		this.audioPlayer.setAudioPlayerCallback(new AudioPlayer.DefaultAudioPlayerCallback(){
			@Override
			public void onPlaying() {
				replayTv.setText("正在播放...");
				setButtonEnabledStatus(false , false , false);
			}
			@Override
			public void onPlayFinished() {
				replayTv.setText("播放跟读");
				setButtonEnabledStatus(true , true , isRecordFileExist());
			}
			@Override
			public void onError(String message) {
				replayTv.setText("播放跟读");
				setButtonEnabledStatus(true,true,isRecordFileExist());
			}
		});
		
		// A separate player for the original audio, with the same locking as the replay player but
		// updating the original-audio label.
		this.originalAudioPlayer = new AudioPlayer(getContext());
		originalAudioPlayer.setAudioPlayerCallback(new AudioPlayer.DefaultAudioPlayerCallback(){
			@Override
			public void onPlaying() {
				playOrginalTv.setText("正在播放...");
				setButtonEnabledStatus(false , false , false);
			}
			@Override
			public void onPlayFinished() {
				playOrginalTv.setText("播放原音");
				setButtonEnabledStatus(true , true , isRecordFileExist());
			}
			@Override
			public void onError(String message) {
				playOrginalTv.setText("播放原音");
				setButtonEnabledStatus(true,true,isRecordFileExist());
			}
		});
		

		this.audioRecorder = new AudioRecorder();
		audioRecorder.setAudioRecorderCallback(new AudioRecorder.IAudioRecorderCallback() {
			@Override
			public void onRecording() {
				recordTv.setText("正在录音...");
				// Record stays enabled while recording, because Android delivers touch events to a
				// touch listener only on an enabled view, and the release must still reach
				// onRecord to stop.
				setButtonEnabledStatus(false , true , false);
			}
			
			@Override
			public void onRecordFinished() {
				recordTv.setText("按住跟读");
				setButtonEnabledStatus(true,true,isRecordFileExist());
			}
			
			@Override
			public void onError(String message) {
				recordTv.setText("按住跟读");
				setButtonEnabledStatus(true,true,isRecordFileExist());
			}
		});
	}
	
	@Override
	@AfterViews
	protected void updateContent(){
		super.updateContent();
		// Runs after the base refresh, so replay is enabled only when a recording already exists
		// for the current word.
		setButtonEnabledStatus(true,true,isRecordFileExist());
	}
	
	@Override
	protected boolean showWordDesc() {
		return true;
	}
	
	@Override
	protected CharSequence getDescription() {
		return enSubtitleStr;
	}

	/**
	 * 依次设置 播放原音/录音/回放 按钮是否可用（视图绑定后才生效）
	 */
	private void setButtonEnabledStatus(boolean playOriginalBtn , boolean recordBtn , boolean btnReplay){
		// The views are null until bound, and replay is checked on behalf of all three, so calls
		// made before binding do nothing.
		if(replay != null){
			playOriginal.setEnabled(playOriginalBtn);
			this.record.setEnabled(recordBtn);
			replay.setEnabled(btnReplay);
		}
	}
	
	@Click({R.id.playOriginal , R.id.replay})
	protected void onOperator(View view){
		switch (view.getId()) {
		case R.id.playOriginal:
			playOriginal();
			break;
		case R.id.replay:
			replay();
			break;
		default:
			break;
		}
	}

	private void playOriginal() {
		String videoUrl = videoInfoXHelper.getVideoPlayUrl();
		originalAudioPlayer.play(videoUrl);
	}
	
	private void replay(){
		// Without a recording file, shows a long toast asking the user to record first instead of
		// playing.
		if(!isAudioExist()){
			T.showLong("请先录制!");
		}else
			audioPlayer.play(getAudioFilePath());
	}

	
	
	
	@Touch(R.id.record)
	protected void onRecord(View view , MotionEvent event){
		if(event == null)
			return;
		
		// DOWN starts recording and UP or CANCEL stops it, so a gesture cut off by the system
		// still ends the recording; moves in between are ignored.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onRecordStart();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onRecordStop();
			break;
		default:
			break;
		}
	}
	
	private boolean isAudioExist(){
		return new File(getAudioFilePath()).exists();
	}
	
	/**
	 * 录音文件 以word为名称
	 */
	protected String getAudioFilePath(){
		// Uses the word as the cached file name; with no base word it uses the current time in
		// milliseconds, so each call then yields a new path.
		return NetFileDownloadsCacheHelper.getCachedFileAbsolutePath(getBaseDictWord() == null ? (System.currentTimeMillis() +"") : getBaseDictWord().getWord());
	}
	
	private void onRecordStart(){
		// Stops any replay first, so the player is not reading the same file the recorder is about
		// to write.
		this.audioPlayer.stop();
		this.audioRecorder.setAudioPath(getAudioFilePath());
		this.audioRecorder.startRecord();
	}
	
	private void onRecordStop(){
		this.audioRecorder.stopRecord();
	}
	
	private boolean isRecordFileExist(){
		File recordFile = new File(getAudioFilePath());
		return recordFile.exists();
	}
	
	public void setVideoInfoX(VideoInfoX videoInfoX) {
		// If any step throws, the rest of the block is skipped and the trace is printed, yet
		// updateContent below still runs with whatever was set.
		try{
		this.videoInfoXHelper.setVideoInfoX(videoInfoX);
		this.setVideoBoundWordInfo(videoInfoXHelper.getVideoBoundInfosOperator().getFirstVideoBindedWord());
		this.enSubtitleStr = videoInfoXHelper.getSubtitleBeansOperator().getSubtitleBeanAt(0).getSubtitleEn();
		}catch (Exception e) {
			e.printStackTrace();
		}
        updateContent();
	}
	
	public void releaseAll(){
	     // Stops the replay player, the original player and the recorder in that order, each
	     // through its own ExceptionCatchRun.run call.
	     ExceptionCatchRun.run(()-> this.audioPlayer.stop());
	     ExceptionCatchRun.run(()-> this.originalAudioPlayer.stop());
	     ExceptionCatchRun.run(()-> this.audioRecorder.stopRecord());
	}
}
