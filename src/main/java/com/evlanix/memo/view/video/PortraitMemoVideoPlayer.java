/*
 * Portrait full-screen word-memorizing player built on WordsMemoVideoPlayer, with its own layout
 * and a vertical texture view. A single tap toggles pause and resume, and the seek bar is visible
 * only while paused. Starting on a non-WiFi network goes through a confirmation dialog until the
 * user accepts it once. Saved progress is cleared on each prepare, and after natural completion
 * playback starts again, so the video loops.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;

public class PortraitMemoVideoPlayer extends WordsMemoVideoPlayer {
    private android.view.GestureDetector gestureDetector;
    private View seekBarLayout;

    public PortraitMemoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitMemoVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_portrait_video_player;
    }

    @Override
    public void init(Context context) {
        // In the layout editor, setup is skipped, so gestureDetector and seekBarLayout stay null
        // there.
        if (isInEditMode()) {
            return;
        }
        super.init(context);

        seekBarLayout = findViewById(R.id.seekBarLayout);

        // 单击切换暂停/继续播放
        gestureDetector =
                new android.view.GestureDetector(context,
                        new android.view.GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(android.view.MotionEvent e) {

                                // Taps are ignored with no url. A tap first tries pause, and
                                // resume only if nothing was playing. Returning false leaves the
                                // tap unconsumed.
                                if (!TextUtils.isEmpty(url)) {
                                    if (pause()) {
                                        changeUiToPauseShow();
                                    } else if (resume()) {
                                        changeUiToPlayingShow();
                                    }
                                }

                                return false;
                            }

                        });

        widthRatio = 0;
        heightRatio = 0;
    }

    /**
     * 非WiFi网络且尚未确认过时，先弹出提示框，否则直接播放
     */
    @Override
    public void startVideo() {
        // The dialog is posted to the UI thread. Once it is confirmed, WIFI_TIP_DIALOG_SHOWED is
        // true and later starts play directly.
        if (!JCUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
            ThreadUtility.postOnUiThreadNonReuse(this::showWifiDialog);
        } else {
            super.startVideo();
        }
    }

    /**
     * 弹出非WiFi提示框，用户确认后开始播放
     */
    @Override
    public void showWifiDialog() {
        // doModal returns the id of the pressed button. Only the positive button sets the flag and
        // starts playback. Cancel leaves the flag false, so the dialog comes back on the next
        // start.
        int resId =
                new CommonSelectorDialog.Builder(getContext()).setDescResID(R.string.tips_not_wifi)
                        .setPositiveButtonResID(R.string.tips_not_wifi_confirm)
                        .setNegativeButtonResID(R.string.tips_not_wifi_cancel)
                        .setCancelWhenClickOutside(false).build().doModal();
        
        if( resId == R.id.positiveButton){
            WIFI_TIP_DIALOG_SHOWED=true;
            // Calls the parent's startVideo to skip the WiFi check in this class.
            super.startVideo();
        }
    }


    /**
     * Sends a position update event instead of the parent's progress and text refresh.
     */
    @Override
    public void triggerPlayPositionUpdateEvent() {
        sendPlayPositionUpdateEvent();
    }

    @Override
    public void onClick(View v) {

        // Thumb clicks with no url do nothing. Other clicks always reach super.
        if (v.getId() == R.id.thumb) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }
        super.onClick(v);
    }

    /**
     * 触摸事件只交给手势识别处理，不消费事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the other touch handlers of the view still receive the event.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        seekBarLayout.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        seekBarLayout.setVisibility(INVISIBLE);

    }

    @Override
    public void changeStartButtonSize(int size) {
        // 不改变开始按钮大小
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

        // Goes through this class's startVideo, so the WiFi check applies to each loop.
        startVideo();

    }

    @Override
    public void onPrepared() {
        // Cleared before super.onPrepared so no stored position from an earlier play affects this
        // one.
        JCUtils.clearSavedProgress(getContext(), url);
        super.onPrepared();
    }


    /**
     * Always true, whatever the actual screen mode.
     */
    @Override
    public boolean isFullScreenPlaying() {
        return true;
    }

    /**
     * Replaces the texture view shared through JCMediaManager with a vertical one and registers
     * the manager as its surface listener.
     */
    @Override
    public void initTextureView() {
        removeTextureView();
        JCMediaManager.textureView =
                new VerticalFullScreenJCResizeTextureView(getContext());
        JCMediaManager.textureView.setSurfaceTextureListener(JCMediaManager.instance());
    }


}
