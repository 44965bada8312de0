/*
 * Combines share targets with playback settings for the current video. updateUis syncs the
 * subtitle, word-card and timer switches from UserConfig, and lets the speed icon cycle the speed
 * of the player held by JCMediaManager. It also sets up the offline download controls from
 * VideoDownloader's record for the video URL. Switch changes arrive in toggleToOn and toggleToOff,
 * which store the new value in UserConfig and post an EventBus event. Cancel closes the dialog
 * with -3 and each share button with its own view id. When isFromMain is false, the word-card,
 * timer and download controls are made invisible.
 */
package com.evlanix.memo.view.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.evlanix.android.gui.CheckableImageView;
import com.evlanix.android.gui.dialogview.BaseDialogView;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;
import com.evlanix.memo.videodownloads.impls.VideoDownloader;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.dialog_share_and_setting_in_home)
public class ShareAndSettingInHomeDialog extends BaseDialogView implements
		SwitchView.OnStateChangedListener{
	public ShareAndSettingInHomeDialog(Context context, boolean isFromMain, MemoVideoInfo videoInfo) {
		super(context);
		this.isFromMain = isFromMain;
		this.videoInfo = videoInfo;
	}

	@ViewById
	SwitchView hideJPTimeSwitchView;

	@ViewById
	SwitchView hideWordSwitchView;

	@ViewById
	TextView hideWordTextView;
	@ViewById
	CheckableImageView downloadView;
	@ViewById
	CheckedTextView downloadTextView;
	@ViewById
	ImageView playSpeedImageView;

	@ViewById
	View jpTimeTv;

	boolean isFromMain = true;
	MemoVideoInfo videoInfo;

	@AfterViews
	protected void updateUis(){
		if(enSubtitleSwitchView != null){
			enSubtitleSwitchView.setOpened(UserConfig.isEnSubtitleOn());
			enSubtitleSwitchView.setOnStateChangedListener(this);
		}

		if(cnSubtitleSwitchView != null){
			cnSubtitleSwitchView.setOpened(UserConfig.isCnSubtitleOn());
			cnSubtitleSwitchView.setOnStateChangedListener(this);
		}

		if(hideWordSwitchView != null){
			// INVISIBLE rather than GONE keeps the space of hidden controls, so the rest of the
			// layout does not shift.
			hideWordSwitchView.setVisibility(isFromMain ? View.VISIBLE : View.INVISIBLE);
			hideWordTextView.setVisibility(isFromMain ? View.VISIBLE : View.INVISIBLE);
			hideWordSwitchView.setOpened(UserConfig.isShowWordCardOn());
			hideWordSwitchView.setOnStateChangedListener(this);
		}

		if(hideJPTimeSwitchView != null){
			hideJPTimeSwitchView.setVisibility(isFromMain ? View.VISIBLE : View.INVISIBLE);
			jpTimeTv.setVisibility(isFromMain ? View.VISIBLE : View.INVISIBLE);
			hideJPTimeSwitchView.setOpened(UserConfig.isJPTimerShown());
			hideJPTimeSwitchView.setOnStateChangedListener(this);
		}

		if(downloadView != null){
			downloadView.setVisibility(isFromMain ? View.VISIBLE: View.INVISIBLE);
			downloadTextView.setVisibility(isFromMain ? View.VISIBLE : View.INVISIBLE);
		}
		if(playSpeedImageView != null){
			// The image level mirrors the speed level: 0 is normal speed, 1 is 0.9x and 2 is 0.8x.
			int l = getCurrentPlaySpeedLevel();
			playSpeedImageView.setImageLevel(l);
			playSpeedImageView.setOnClickListener(v -> ExceptionCatchRun.run(() -> {
				// Cycles 0 → 1 → 2 → 0, which is 1.0x → 0.9x → 0.8x → 1.0x; the level is read back
				// from the player on each click rather than cached.
				int newLevel = (getCurrentPlaySpeedLevel() + 1 ) % 3; // 0,1,2
				JCMediaManager.instance().mediaPlayer.setPlaybackParams(JCMediaManager.instance().mediaPlayer.getPlaybackParams().setSpeed(getPlaySpeedByLevel(newLevel)));
				playSpeedImageView.setImageLevel(newLevel);
				Log.d("111", "newLevel:" + newLevel);
			}));
		}

		if(videoInfo != null){
			// The download state is keyed by the video's play URL, so it is only set up when a
			// video is present.
			setupDownloadState( VideoDownloader.getSingleton(getContext()).getDownloadTaskInfo(videoInfo.getVideoPlayUrl()));
        }
	}

	private int getCurrentPlaySpeedLevel() {
		// A missing player or missing params counts as normal speed.
		android.media.PlaybackParams params = JCMediaManager.instance().mediaPlayer == null ? null : JCMediaManager.instance().mediaPlayer.getPlaybackParams();
		float curSpeed = params == null ? 1f : params.getSpeed();
		// Compares against the same float constants that getPlaySpeedByLevel returns; any other
		// speed, such as 1.5, maps to level 0.
		return (curSpeed == 0.8f) ? 2: (curSpeed ==0.9f? 1: 0);
	}

	private float getPlaySpeedByLevel(int level){
		return (level == 2) ? 0.8f : (level == 1 ? 0.9f: 1f);
	}

	private void setupDownloadState(DownloadTaskInfo downloadTaskInfo){
		String mUrl = videoInfo.getVideoPlayUrl();
        // A task record for a different URL (compared ignoring case) leaves the controls
        // untouched; no record means not yet downloaded.
        if(downloadTaskInfo == null || downloadTaskInfo.getUrl().equalsIgnoreCase(mUrl)){
            if(downloadView != null){
                // Any existing task record counts as downloaded; both controls are then disabled
                // and unchecked.
                boolean isDownloaded = (downloadTaskInfo != null) ;
                String btnText = isDownloaded ? "已下载" : "离线缓存";
                downloadView.setEnabled(!isDownloaded);
                downloadView.setChecked(!isDownloaded);
                downloadTextView.setEnabled(!isDownloaded);
                downloadTextView.setChecked(!isDownloaded);
                downloadTextView.setText(btnText);
                // Switches the controls to the downloaded state as soon as the download is
                // started, without waiting for any progress.
                View.OnClickListener l = v -> {
                    VideoDownloader.getSingleton(getContext()).start(mUrl,"");
                    downloadView.setEnabled(false);
                    downloadView.setChecked(false);
                    downloadTextView.setEnabled(false);
                    downloadTextView.setText("已下载");
                    downloadTextView.setChecked(false);
                    T.showShort("离线缓存成功! 请前往\"我的-我的缓存\"查看");
                };
                downloadView.setOnClickListener(l);
                downloadTextView.setOnClickListener(l);
            }
        }
	}

	@ViewById
	SwitchView cnSubtitleSwitchView;

	@ViewById
	SwitchView enSubtitleSwitchView;
	@Override
	public void toggleToOn(SwitchView v) {
		// All four switches share this listener, so identity comparison tells which one fired.
		if(v == enSubtitleSwitchView){
			UserConfig.setEnSubtitleOnOff(true);
			EventBus.getDefault().post(new Events.OnToggleSubtitleShowHideEvent());
		}else if(v == cnSubtitleSwitchView){
			UserConfig.setCnSubtitleOnOff(true);
			EventBus.getDefault().post(new Events.OnToggleSubtitleShowHideEvent());
		}else if(v == hideWordSwitchView){
			UserConfig.setsShowWordCardOnOff(true);
			hideWordTextView.setText("推荐单词");
			if(videoInfo != null){
				// Posted only when a video is set, since the event carries its id.
				EventBus.getDefault().post(new Events.OnToggleShowWordCardEvent(true,videoInfo.getId()));
			}
		}else if(v == hideJPTimeSwitchView){
			UserConfig.setJPTimerShowHide(true);
			// The event carries the value read back from UserConfig rather than the literal true.
			EventBus.getDefault().post(new Events.OnJPTimerOnOffEvent(UserConfig.isJPTimerShown()));
		}
		// Sets the switch to the new state so that its display matches the stored setting.
		v.setOpened(true);
	}

	@Override
	public void toggleToOff(SwitchView v) {
		if(v == enSubtitleSwitchView){
			UserConfig.setEnSubtitleOnOff(false);
			EventBus.getDefault().post(new Events.OnToggleSubtitleShowHideEvent());
		}else if(v == cnSubtitleSwitchView){
			UserConfig.setCnSubtitleOnOff(false);
			EventBus.getDefault().post(new Events.OnToggleSubtitleShowHideEvent());
		}else if(v == hideWordSwitchView){
			UserConfig.setsShowWordCardOnOff(false);
			hideWordTextView.setText("推荐单词");
			if(videoInfo != null){
				EventBus.getDefault().post(new Events.OnToggleShowWordCardEvent(false,videoInfo.getId()));
			}
		}else if(v == hideJPTimeSwitchView){
			UserConfig.setJPTimerShowHide(false);
			EventBus.getDefault().post(new Events.OnJPTimerOnOffEvent(UserConfig.isJPTimerShown()));
		}
		v.setOpened(false);
	}

	@Click(R.id.cancel)
	protected void onCancel(){
		// -3 marks cancel and stays distinct from the share buttons' view ids passed below.
		endModal(-3);
	}

	@Click({R.id.shareToWeChat, R.id.shareToFriendCircle, R.id.redEnvelope,
			R.id.qq, R.id.qzone})
	protected void doShare(View v) {
		endModal(v.getId());
	}

    public void setVideoInfo(MemoVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Rerunning updateUis refreshes every control and rebuilds the download state for the new
        // video's URL.
        updateUis();
    }
}
