/*
 * Extends the standard player with several additions. A cover image is loaded through Picasso, and
 * a Wi-Fi confirmation dialog gates playback on other networks. Seeks are deferred or clamped
 * depending on the player state. Pause, resume and isPlaying act only while this instance is the
 * current player and return whether anything happened. After every progress refresh the current
 * position is passed to onPlayPositionUpdate, so subclasses can follow playback without touching
 * the base refresh logic.
 */
package com.evlanix.memo.view.video.videox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.view.ResizeableImageView;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.evlanix.net.HttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public abstract class EnhancedVideoPlayer extends JCVideoPlayerStandard {

    public EnhancedVideoPlayer(Context context) {
        super(context);
    }

    public EnhancedVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty URL skips loading and keeps the current thumbnail; a loaded image is
     * delivered to coverImgGetter.
     */
    protected void fetchThumbnailFromWeb(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            PicassoHelp.load(HttpClient.createUrl(coverUrl))
                    .tag("Course_cell_photo_tag")
                    .into(coverImgGetter);
        }
    }

    public void startVideo(int startTime) {
        // A negative startTime means no preset position. For example, startVideo(15000) stores
        // 15000 in seekToInAdvance before starting.
        if(startTime >= 0) {
            seekToInAdvance = startTime;
        }
        startVideo();
    }

    @Override
    public void startVideo() {
        // Off Wi-Fi with the flag unset, starting is handed to the dialog posted on the UI thread;
        // only its positive button sets the flag and starts playback, and after that this check is
        // skipped.
        if (!isWifiConnected() && !WIFI_TIP_DIALOG_SHOWED) {
            ThreadUtility.postOnUiThreadNonReuse(() -> showWifiDialog());
            return;
        }
        super.startVideo();
    }

    protected boolean isWifiConnected() {
        return JCUtils.isWifiConnected(getContext());
    }

    public void seekTo(int timeInMilisecond) {
        // Calls on a player that is not the current one are ignored entirely.
        if (isCurrentJcvd()) {
            // states from 2 on, except 6, allow seeking directly; otherwise the position is kept for later
            boolean toBeSeek = (currentState >= 2) && (currentState != 6);
            if (!toBeSeek) {
                seekToInAdvance = timeInMilisecond;
                L.d("JieCaoVideoPlayer", "OnSeekingWordVideoEvent, seekToInAdvance:" + timeInMilisecond);
                // In state 6 the position is stored and playback is also restarted through
                // startVideo, so the Wi-Fi check applies again.
                if (currentState == 6) {
                    startVideo();
                }
                return;
            }
            if (currentState == 7) {
                L.d("JieCaoVideoPlayer", "OnSeekingWordVideoEvent, error!");
            } else {
                try {
                    final int totalTimeDuration = getDuration();
                    // Requests past the end are clamped: with a duration of 60000 ms, a request of
                    // 75000 seeks to 60000. Negative values pass through unchanged.
                    final int destination = timeInMilisecond > totalTimeDuration ?
                            totalTimeDuration : timeInMilisecond;
                    JCMediaManager.instance().mediaPlayer.seekTo(destination);
                    L.d("JieCaoVideoPlayer", "OnSeekingWordVideoEvent, seekTo:" + destination);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pauses only from state 2, the state isPlaying reports as playing, and switches the UI to
     * state 5, the one resume requires, so the two toggle. Media player exceptions are caught and
     * reported as not handled.
     */
    public boolean pause() {
        boolean handled = false;
        try {
            handled = isCurrentJcvd() && (currentState == 2);
            if (handled) {
                JCMediaManager.instance().mediaPlayer.pause();
                setUiWitStateAndScreen(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }

    public boolean resume() {
        boolean handled = false;
        try {
            handled = isCurrentJcvd() && (currentState == 5);
            if (handled) {
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }

    public boolean isPlaying() {
        return isCurrentJcvd() && (currentState == 2);
    }

    /**
     * Held in a field so the target stays reachable while Picasso loads; Picasso holds targets
     * only weakly. Each callback does nothing when thumbImageView is null.
     */
    private final Target coverImgGetter = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (thumbImageView != null) {
                thumbImageView.setImageBitmap(bitmap);
                // Resizing to the bitmap's pixel size lets a resizable thumbnail take the cover's
                // aspect ratio.
                if (thumbImageView instanceof ResizeableImageView) {
                    ((ResizeableImageView) thumbImageView)
                            .resizeTo(bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (thumbImageView != null) {
                thumbImageView.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (thumbImageView != null) {
                thumbImageView.setImageDrawable(placeHolderDrawable);
            }
        }
    };

    /**
     * Lets callers force a position callback at once instead of waiting for the next progress
     * tick.
     */
    public void triggerPlayPositionUpdateEvent() {
        setProgressAndText();
    }

    @Override
    public void setProgressAndText() {
        super.setProgressAndText();
        // Called after the base refresh, so the hook receives the position that was just shown.
        onPlayPositionUpdate(getCurrentPositionWhenPlaying());
    }
    public void setSpeed(final float speed) {
        // Copies the current PlaybackParams and changes only the speed, keeping the other
        // parameters.
        JCMediaManager.instance().mediaPlayer.setPlaybackParams(JCMediaManager.instance().mediaPlayer.getPlaybackParams().setSpeed(speed));
    }
    public float getSpeed() {
        return JCMediaManager.instance().mediaPlayer.getPlaybackParams().getSpeed();
    }

    protected void onPlayPositionUpdate(final int currentTimeInMillis) {}

    @Override
    public void showWifiDialog() {
        CommonSelectorDialog.Builder builder = new CommonSelectorDialog.Builder(getContext())
                .setDescResID(R.string.tips_not_wifi)
                .setPositiveButtonResID(R.string.tips_not_wifi_confirm)
                .setNegativeButtonResID(R.string.tips_not_wifi_cancel)
                .setCancelWhenClickOutside(false);

        // doModal returns the clicked button's id. Only the positive button sets the flag and
        // calls the base startVideo directly, which skips this class's Wi-Fi check. Any other
        // choice leaves the video stopped and the flag unset, so the next start asks again.
        int clickedId = builder.build().doModal();
        if(clickedId == R.id.positiveButton) {
            WIFI_TIP_DIALOG_SHOWED = true;
            super.startVideo();
        }
    }
}
