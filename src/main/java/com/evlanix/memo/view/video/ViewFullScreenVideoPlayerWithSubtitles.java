/*
 * Drives a full-screen video player with a synced subtitle pager and a word card.
 * `setHomePageVideoInfo` stores a `VideoInfoX` in the helper and rebuilds the player, cover,
 * subtitles and card state. While the view is attached it listens on EventBus. Play-position
 * updates move the subtitle page and show the card for the nearest unmastered bound word. Subtitle
 * word taps pause playback and look the word up, and dictionary events hide the card at once or
 * after a delay. Video-scoped events count only when their video id equals `getVideoId()`.
 */
package com.evlanix.memo.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanix.android.gui.OnUserSelectedPageChangeListener;
import com.evlanix.android.gui.SimpleAnimationListener;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.interfaces.js.JsInterfaceUtils;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.task.SubtitleWordSearchTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoCacheManager;
import com.evlanix.memo.view.ResizeableImageView;
import com.evlanix.memo.view.mainpage.videopageoperators.ViewVideoPageOperator;
import com.evlanix.memo.view.video.impls.VideoInfoXOperatorHelperImpl;
import com.evlanix.memo.view.video.interfaces.IVideoInfoXOperatorHelper;
import com.evlanix.memo.view.wordcard.IWordCardExternalOperator;
import com.evlanix.memo.view.wordcard.ViewWordCard;
import com.evlanix.net.HttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.view_full_screen_video_player)
public class ViewFullScreenVideoPlayerWithSubtitles extends FrameLayout implements IViewFullScreenVideoPlayer {
    private static final String TAG = ViewFullScreenVideoPlayerWithSubtitles.class.getCanonicalName();
    @ViewById
    WordsMemoVideoPlayer wordVideoPlayer;

    @ViewById
    TextView inforCover;

    @ViewById
    ViewSutitleViewPager subtitlesViewPager;

    @ViewById
    ViewWordCard viewVideoCard;

    @ViewById
    ViewVideoPageOperator viewVideoPageOperator;

    @StringRes(R.string.string_no_video_bound)
    String noVideoBoundTips;

    /**
     * Play position at which the card was last shown; -1 until the first one, so any real position
     * differs from it.
     */
    private int lastShownWordCardPos = -1;

    public ViewFullScreenVideoPlayerWithSubtitles(@NonNull Context context) {
        super(context);
    }

    public ViewFullScreenVideoPlayerWithSubtitles(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewFullScreenVideoPlayerWithSubtitles(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Owns the current video info and its subtitle and bound-word operators; every lookup in this
     * class goes through `getVideoInfoXOperatorHelper()`, which subclasses may override.
     */
    final IVideoInfoXOperatorHelper videoInfoXOperatorHelper = new VideoInfoXOperatorHelperImpl();

    /**
     * Runs after view binding and again from `setHomePageVideoInfo`. It does nothing until both
     * the video info and the player view exist, so an early call before binding or before info is
     * set is skipped.
     */
    @AfterViews
    protected void updateContent() {
        if (getVideoInfoXOperatorHelper().getVideoInfoX() != null && wordVideoPlayer != null) {
            setupViewVideoPageOperator(getVideoInfoXOperatorHelper().getVideoInfoX());

            setupVideoPlayerInfo();

            setupSubtitlePagerAdapter();

            resetWordDescStatus();
        }
    }

    /**
     * Whether a video is bound depends only on the play URL being non-empty. Without one, the
     * player is not set up, no cover is loaded and the "no video" text is shown instead.
     */
    private void setupVideoPlayerInfo() {
        String videoUrl = getVideoPlayUrl();
        final boolean hasVideoBound = !TextUtils.isEmpty(videoUrl);
        if (hasVideoBound) {
            wordVideoPlayer.setUp(videoUrl, 2, "");
            wordVideoPlayer.setVideoId(getVideoId());

            // The cover loads into the `coverImgGetter` field. Picasso keeps its targets only
            // weakly, so the field is what keeps the callback alive until the bitmap arrives.
            PicassoHelp.load(HttpClient.createUrl(getVideoCoverUrl())).tag("Course_cell_photo_tag").into(coverImgGetter);
        }

        if (inforCover != null) {
            inforCover.setText(hasVideoBound ? "" : noVideoBoundTips);
        }

    }

    private void setupSubtitlePagerAdapter() {
        // Keeps up to 7 subtitle pages on each side of the current one alive.
        subtitlesViewPager.setOffscreenPageLimit(7);
        subtitlesViewPager.setSubtitleBeen(getVideoInfoXOperatorHelper().getSubtitleBeansOperator().getSubtitleBeans());
        // Maps the selected page index to that subtitle's start time and posts a seek event for
        // it. Exceptions from the lookup are swallowed by `ExceptionCatchRun`.
        subtitlesViewPager.addOnPageChangeListener(new OnUserSelectedPageChangeListener(position -> ExceptionCatchRun.run(() -> {
            final int seekTime = getVideoInfoXOperatorHelper().getSubtitleBeansOperator().getItemStartTime(position);
            EventBus.getDefault().post(new Events.OnSeekingWordVideoEvent(seekTime));
        })));
    }

    protected void setupViewVideoPageOperator(VideoInfoX homePageVideoInfo) {
        if (viewVideoPageOperator != null) {
            viewVideoPageOperator.setHomePageVideoInfo(homePageVideoInfo);
        }
    }

    /**
     * Falls back from the cover URL to the icon URL. It returns "" when there is no video info at
     * all.
     */
    protected String getVideoCoverUrl() {
        String videoCoverUrl = "";
        if (getVideoInfoXOperatorHelper().getVideoInfo() != null) {
            videoCoverUrl = getVideoInfoXOperatorHelper().getVideoInfo().getCoverUrl();
            if (TextUtils.isEmpty(videoCoverUrl)) {
                videoCoverUrl = getVideoInfoXOperatorHelper().getVideoInfo().getVideoIconUrl();
            }
        }

        return videoCoverUrl;
    }

    /**
     * Returns "" when there is no info or no play URL, which makes `setupVideoPlayerInfo` treat
     * the video as unbound. Otherwise the cookie is appended before the URL goes through the cache
     * manager.
     */
    protected String getVideoPlayUrl() {
        String videoUrl = getVideoInfoXOperatorHelper().getVideoInfo() != null ? getVideoInfoXOperatorHelper().getVideoInfo().getVideoPlayUrl() : "";
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        return VideoCacheManager.getVideoUrlCached(JsInterfaceUtils.appendUrlCookie(videoUrl));
    }

    /**
     * Returns 0 when no info is set; every event handler compares event ids against this value.
     */
    protected int getVideoId() {
        return getVideoInfoXOperatorHelper().getVideoInfo() != null ? getVideoInfoXOperatorHelper().getVideoInfo().getId() : 0;
    }

    private final Target coverImgGetter = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is applied only when the thumbnail is a `ResizeableImageView`, which is
            // then resized to the bitmap's own width and height. Any other thumbnail type is left
            // unchanged.
            if (wordVideoPlayer.thumbImageView instanceof ResizeableImageView) {
                wordVideoPlayer.thumbImageView.setImageBitmap(bitmap);
                ((ResizeableImageView) wordVideoPlayer.thumbImageView).resizeTo(bitmap.getWidth(), bitmap.getHeight());
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void startVideo() {
        // Posted to the UI thread. The subtitle pager is laid out and reset after playback starts,
        // so the pages match the new run.
        ThreadUtility.postOnUiThreadNonReuse(() -> ExceptionCatchRun.run(() -> {
            wordVideoPlayer.startVideo();
            subtitlesViewPager.forceLayout();
            updateSutitles();
            L.d(TAG, "startVideo:" + wordVideoPlayer.url);
        }));
    }

    @Override
    public void startVideo(final int startTime) {
        ThreadUtility.postOnUiThreadNonReuse(() -> ExceptionCatchRun.run(() -> {
            wordVideoPlayer.startVideo(startTime);
            subtitlesViewPager.forceLayout();
            updateSutitles();
            L.d(TAG, "startVideo:" + wordVideoPlayer.url);
        }));
    }

    @Override
    public boolean pause() {
        // Returns false when the player view is not bound, without calling into it.
        return wordVideoPlayer != null && wordVideoPlayer.pause();
    }

    @Override
    public boolean resume() {
        return wordVideoPlayer != null && wordVideoPlayer.resume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleSubtitlesShowHideStatus(Events.OnToggleSubtitleShowHideEvent onToggleSubtitleShowHideEvent) {
        updateSutitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleWordDescShowHideStatus(Events.OnToggleWordDescShowHideEvent onToggleWordDescShowHideEvent) {
        resetWordDescStatus();
    }

    private void updateSutitles() {
        if (subtitlesViewPager != null) {
            subtitlesViewPager.resetViews();
        }
    }

    private void resetWordDescStatus() {
        if (viewVideoCard instanceof IWordCardExternalOperator) {
            ((IWordCardExternalOperator) viewVideoCard).showHideWordDesc(UserConfig.isWordDescOn());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPraparedEvent(MemoVideoPlayer.OnPraparedEvent onPraparedEvent) {
        if (onPraparedEvent.getVid() == getVideoId()) {
            dissmissWordCard(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnToggleShowWordCardEvent(Events.OnToggleShowWordCardEvent onToggleShowWordCardEvent) {
        // Turning the card on does not show it directly. It asks the player for a position update,
        // and `onPlayPositionUpdateEvent` then picks the card for the current position.
        if (onToggleShowWordCardEvent.getVideoId() == getVideoId()) {
            if (onToggleShowWordCardEvent.isOnOff()) {
                ExceptionCatchRun.run(() -> wordVideoPlayer.triggerPlayPositionUpdateEvent());
            } else {
                dissmissWordCard(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPositionUpdateEvent(WordsMemoVideoPlayer.PlayPositionUpdateEvent playPositionUpdateEvent) {
        if (playPositionUpdateEvent.getVid() == getVideoId()) {
            // One position drives both the subtitle page and the card. The card step does nothing
            // if the position equals `lastShownWordCardPos`.
            final int curPos = playPositionUpdateEvent.getCurPosition();
            updateCurrentSubtitlePos(curPos);

            updateCurrentWordCard(curPos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseWordAddedToUserDictEvent(Events.OnBaseWordAddedToUserDictEvent onBaseWordAddedToUserDictEvent) {
        UserDictWord userDictWord = onBaseWordAddedToUserDictEvent.getUserDictWord();
        if (userDictWord == null) {
            return;
        }

        // Acts only on words bound to this video, where a non-negative index means bound. A word
        // just added at level none keeps its card for 5000 ms; any other state dismisses it right
        // away with animation.
        if (getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getWordIndexInVideoBindedInfos(userDictWord.getWordId()) >= 0) {
            UserDictWordOps userDictWordOps = userDictWord.getLatestUserDictWordOps();
            final boolean delay = userDictWordOps != null && userDictWordOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.NEW_ADD && userDictWord.getLevel() == UserDictWord.UserWordLevel.LEVEL_NONE;

            dismissWordsCardDelayed(delay ? 5 * 1000 : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDictWordRecitingStatusUpdateEvent(Events.OnUserDictWordRecitingStatusUpdateEvent onUserDictWordRecitingStatusUpdateEvent) {
        // A decrement or a fresh add keeps the card for 5000 ms before it is dismissed; other
        // statuses dismiss it immediately. Words not bound to this video are ignored.
        UserDictWordOps userDictWordOps = onUserDictWordRecitingStatusUpdateEvent.getUserDictWord().getLatestUserDictWordOps();
        if (userDictWordOps == null) {
            return;
        }

        if (getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getWordIndexInVideoBindedInfos(onUserDictWordRecitingStatusUpdateEvent.getUserDictWord().getWordId()) >= 0) {
            final boolean recitingStatus = userDictWordOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.RECITING_MINUS || userDictWordOps.getRecitingStatus() == UserDictWordOps.STATUS_OPS.NEW_ADD;
            dismissWordsCardDelayed(recitingStatus ? 5 * 1000 : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubtitleWordSelectedEvent(Events.OnSubtitleWordSelectedEvent onSubtitleWordSelectedEvent) {
        if (onSubtitleWordSelectedEvent.getVideoId() == getVideoId()) {
            // Deselecting resumes playback and hides the card. Selecting pauses first, so the
            // video stays still while the asynchronous lookup runs.
            if (onSubtitleWordSelectedEvent.isDeselected()) {
                resume();
                dissmissWordCard(false);
            } else {
                pause();
                final String wordText = onSubtitleWordSelectedEvent.getWord();

                SubtitleWordSearchTask.searchForWord(false, wordText, false, new DefaultTaskEndListener() {

                    @Override
                    public void onTaskEnd(Object message) {
                        // Only a `VideoBoundWordInfo` result shows the card; any other result,
                        // including null, shows a short toast.
                        if (message instanceof VideoBoundWordInfo) {
                            showWordCard((VideoBoundWordInfo) message);
                        } else {
                            T.showShort("没有找到该词!");
                        }
                    }
                });
            }
        }
    }

    protected void showWordCard(final VideoBoundWordInfo videoBoundWordInfo) {
        viewVideoCard.setVisibility(VISIBLE);
        viewVideoCard.setVideoBoundWordInfo(videoBoundWordInfo);
    }

    /**
     * false hides the card at once. true plays the left-out animation and hides it only when the
     * animation ends. `INVISIBLE` keeps the card's layout space.
     */
    protected void dissmissWordCard(boolean showAnimCard) {
        if (viewVideoCard == null) {
            return;
        }

        if (!showAnimCard) {
            viewVideoCard.setVisibility(INVISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_left_out);
            animation.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewVideoCard.setVisibility(INVISIBLE);
                }

            });
            viewVideoCard.startAnimation(animation);
        }
    }

    /**
     * A single shared `Runnable`, so that `removePendingDismissWordsPopsDialogRunnable` can cancel
     * a pending delayed dismiss by identity. When it runs, it performs the animated dismiss.
     */
    final Runnable dismissWordsPopsDialogRunnable = () -> dismissWordsCardDelayed(0);

    /**
     * A delay of 0 dismisses now with animation; any other value schedules the same animated
     * dismiss after that many milliseconds.
     */
    protected void dismissWordsCardDelayed(int delay) {
        if (delay == 0) {
            dissmissWordCard(true);
        } else {
            ThreadUtility.postOnUiThreadDelayed(dismissWordsPopsDialogRunnable, delay);
        }
    }

    protected void removePendingDismissWordsPopsDialogRunnable() {
        ThreadUtility.removeRunnableOnUiThread(dismissWordsPopsDialogRunnable);
    }

    protected void updateCurrentWordCard(final int curPos) {
        // Repeated updates at one position are skipped. The position is recorded only when a card
        // is actually shown, so if position 1200 shows a card, a second update at 1200 does
        // nothing. A card is shown only for a bound word that is not mastered, and only while the
        // show-card setting is on.
        if (lastShownWordCardPos != curPos) {
            final int nearestWordIndex = getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getNearestBindedWordByBindTime(curPos);
            if (nearestWordIndex >= 0 && wordVideoPlayer != null) {
                VideoBoundWordInfo videoBoundWordInfo = getVideoInfoXOperatorHelper().getVideoBoundInfosOperator().getVideoBindedWordAt(nearestWordIndex);
                if (videoBoundWordInfo != null && !UserDictWord.Utils.isMastered(videoBoundWordInfo.getUserDictWord())) {
                    if (UserConfig.isShowWordCardOn()) {
                        lastShownWordCardPos = curPos;
                        showWordCard(videoBoundWordInfo);
                        // Cancels any pending delayed dismiss, so a timer started for an earlier
                        // word cannot hide this newly shown card.
                        removePendingDismissWordsPopsDialogRunnable();
                    }
                }
            }
        }
    }

    protected void updateCurrentSubtitlePos(final int curPos) {
        ExceptionCatchRun.run(() -> {
            // A negative index means no subtitle at this time, and the pager is hidden through
            // alpha rather than visibility, so its layout stays in place. The page is changed only
            // when it differs, and without smooth scrolling.
            final int bindedSubtitleIndex = getVideoInfoXOperatorHelper().getSubtitleBeansOperator().getNearestSubtitleBeanByBindTime(curPos);
            if (bindedSubtitleIndex >= 0) {
                subtitlesViewPager.setAlpha(1f);

                if (subtitlesViewPager.getCurrentItem() != bindedSubtitleIndex) {
                    subtitlesViewPager.setCurrentItem(bindedSubtitleIndex, false);
                }
            } else {
                subtitlesViewPager.setAlpha(0f);
            }
        });
    }

    @Override
    public void setHomePageVideoInfo(final VideoInfoX homePageVideoInfo) {
        // The info must be stored before `updateContent`, because every setup step reads it back
        // through the helper.
        videoInfoXOperatorHelper.setVideoInfoX(homePageVideoInfo);
        updateContent();
    }

    protected IVideoInfoXOperatorHelper getVideoInfoXOperatorHelper() {
        return videoInfoXOperatorHelper;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions are live only while the view is in a window, so events for this video are
        // ignored when it is detached.
        EventBusUtils.safeResister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.safeUnresister(this);
    }
}
