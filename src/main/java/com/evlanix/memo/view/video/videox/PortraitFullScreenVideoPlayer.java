/*
 * Specializes the player for a portrait layout that uses a vertical full-screen texture view. A
 * single tap toggles between pause and resume, and the seek bar is visible only while paused. Full
 * screen is entered by forcing landscape orientation and adding a clone of this player to the
 * activity's content view. Thumb clicks are dropped while no URL is set.
 */
package com.evlanix.memo.view.video.videox;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.evlanix.memo.R;
import com.evlanix.memo.view.video.VerticalFullScreenJCResizeTextureView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

public abstract class PortraitFullScreenVideoPlayer extends EnhancedVideoPlayer {

    public PortraitFullScreenVideoPlayer(Context context) {
        super(context);
    }

    public PortraitFullScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GestureDetector gestureDetector;
    @Override
    public void init(Context context) {
        super.init(context);
        // Set after super.init so these values replace whatever the base setup assigned.
        widthRatio = 0;
        heightRatio = 0;

        // Layouts without this id leave the field null, which showHideSeekBar tolerates.
        seekBarLayout = findViewById(R.id.seekBarLayout);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Without a URL, taps do nothing. Pause is tried first and resume only if pause
                // did not apply, so each tap flips the state.
                if (!TextUtils.isEmpty(url)) {
                    if (PortraitFullScreenVideoPlayer.this.pause()) {
                        changeUiToPauseShow();
                    } else if (PortraitFullScreenVideoPlayer.this.resume()) {
                        changeUiToPlayingShow();
                    }
                }
                return false;
            }
        });
    }

    private View seekBarLayout;
    @Override
    public void initTextureView() {
        // The old shared texture view is removed first, then the vertical one replaces it and is
        // wired to the media manager as its surface listener.
        removeTextureView();
        JCMediaManager.textureView = new VerticalFullScreenJCResizeTextureView(getContext());
        JCMediaManager.textureView.setSurfaceTextureListener(JCMediaManager.instance());
    }

    @Override
    public void startWindowFullscreen() {
        Log.i("JieCaoVideoPlayer", "startWindowFullscreen  [" + this.hashCode() + "] ");

        hideSupportActionBar(getContext());
        JCUtils.getAppCompActivity(getContext()).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewGroup vp = (ViewGroup) (JCUtils.scanForActivity(getContext()))
                .findViewById(Window.ID_ANDROID_CONTENT);
        // A fixed id lets a later call find and remove the previous full-screen copy, so the
        // content view holds at most one.
        final int full_id = 33797;
        View old = vp.findViewById(full_id);
        if (old != null) {
            vp.removeView(old);
        }

        // The texture view is detached here because a view can have only one parent;
        // addTextureView on the copy attaches it again.
        textureViewContainer.removeView(JCMediaManager.textureView);
        try {
            // If cloning or setup throws, the error is only printed, while the orientation change
            // and texture view removal have already happened.
            JCVideoPlayer jcVideoPlayer = (JCVideoPlayer) clone();
            jcVideoPlayer.setId(full_id);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vp.addView(jcVideoPlayer, lp);
            jcVideoPlayer.setUp(url, 2, objects);
            jcVideoPlayer.setUiWitStateAndScreen(currentState);
            jcVideoPlayer.addTextureView();
            JCVideoPlayerManager.setSecondFloor(jcVideoPlayer);
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the requested orientation, not the one currently on screen.
     */
    protected boolean isLandScape() {
        return JCUtils.getAppCompActivity(getContext()).getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.thumb
                && TextUtils.isEmpty(url)) {
            return;
        }
        super.onClick(v);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // Paused shows the seek bar; playing hides it with INVISIBLE, which keeps its layout
        // space.
        showHideSeekBar(true);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        showHideSeekBar(false);
    }

    protected void showHideSeekBar(final boolean show) {
        if(seekBarLayout != null) {
            seekBarLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the event is not consumed: the detector sees every touch while the base
        // view's own touch handling still runs.
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
