/*
 * A video player view that takes a VideoInfoX through setHomePageVideoInfo and, from the helper
 * that holds it, sets up the fullscreen entry, the page operator, the player source and the
 * subtitle pager. On each playback position tick it moves the subtitle pager to the nearest
 * subtitle, may show the word card for the nearest bound word, and posts a status event. EventBus
 * subscriptions are registered on attach and removed on detach, and the word-card and selection
 * handlers act only on events whose video id matches this player's. The views are looked up in
 * init, so init must run before any setup call. Pause, resume, prepare, progress and completion
 * are broadcast as XPlayerStatusEvent objects keyed by the video id.
 */
package com.evlanix.memo.view.video.videox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.gui.OnUserSelectedPageChangeListener;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.RedEnvelopePage_;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.VideoBoundWordInfo;
import com.evlanix.memo.task.SubtitleWordSearchTask;
import com.evlanix.memo.utils.EventBusUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.videocaches.VideoCacheManager;
import com.evlanix.memo.view.mainpage.videopageoperators.ViewVideoPageOperator;
import com.evlanix.memo.view.video.IVideoCacheable;
import com.evlanix.memo.view.video.IViewFullScreenVideoPlayer;
import com.evlanix.memo.view.video.ViewSutitleViewPager;
import com.evlanix.memo.view.video.impls.VideoInfoXOperatorHelperImpl;
import com.evlanix.memo.view.video.interfaces.IVideoInfoXOperatorHelper;
import com.evlanix.memo.view.wordcard.IWordCardExternalOperator;
import com.evlanix.memo.view.wordcard.ViewWordCard;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoXPlayer extends PortraitFullScreenVideoPlayer
        implements IViewFullScreenVideoPlayer,
        IVideoCacheable, Cloneable {
    /**
     * Holds the current VideoInfoX; every setup step and handler reads from it, and clone hands
     * the same instance to the copy.
     */
    IVideoInfoXOperatorHelper videoInfoXHelper = new VideoInfoXOperatorHelperImpl();
    /**
     * Position of the last tick at which the word card was shown, or -1 before any; it stops
     * updateCurrentWordCard from showing the card again for a repeated position.
     */
    private int lastShownWordCardPos = -1;
    /**
     * Kept so setupSubtitlePagerAdapter can remove the previous listener before adding a new one,
     * so repeated setups don't stack seek listeners.
     */
    private OnUserSelectedPageChangeListener subtitlePageChangeListener;

    TextView inforCover;
    ViewWordCard viewVideoCard;
    ViewSutitleViewPager subtitlesViewPager;
    ViewVideoPageOperator viewVideoPageOperator;
    View envelopeLayout;
    View fullscreenLayout;

    /**
     * Passed to setUp in place of a real URL when the video info has no play URL.
     */
    private static final String NO_BOUND_WORD_URL = "no_bound_word_url";
    /**
     * Error code that onError compares against before setting the player up again.
     */
    private static final int PLAYER_ERROR_CONNECTED_FAILED = -10000;

    public VideoXPlayer(Context context) {
        super(context);
    }

    public VideoXPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The layout depends on orientation, and findViewById returns null for any id the chosen
        // layout lacks, which is why several view fields are null-checked before use.
        return isLandScape() ? R.layout.layout_videox_player_land : R.layout.layout_videox_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inforCover = (TextView) findViewById(R.id.inforCover);
        viewVideoCard = (ViewWordCard) findViewById(R.id.viewVideoCard);
        subtitlesViewPager = (ViewSutitleViewPager) findViewById(R.id.subtitlesViewPager);
        viewVideoPageOperator = (ViewVideoPageOperator) findViewById(R.id.viewVideoPageOperator);
        envelopeLayout = findViewById(R.id.envelopeLayout);
        fullscreenLayout = findViewById(R.id.fullscreenLayout);
        // The pager starts fully transparent and becomes visible only once
        // updateCurrentSubtitlePos finds a subtitle for the current position.
        subtitlesViewPager.setAlpha(0.0f);
        loop = true;
        ExceptionCatchRun.run(() -> {
            envelopeLayout.setVisibility(UserConfig.isRedEnvelopeOn() ? View.VISIBLE : View.GONE);
            findViewById(R.id.redEnvelope).setOnClickListener(v -> {
                // The video info is read when the click happens, so the page gets whatever
                // setHomePageVideoInfo set last.
                PageActivity.setPage(
                        RedEnvelopePage_.builder().memoVideoInfo(videoInfoXHelper.getVideoInfo()).build(), true);
            });
            // Closing posts OnRedEnvelopeNotifyEvent(true), which onRedEnvelopeNotifyEvent in each
            // attached player handles by hiding its envelope layout.
            findViewById(R.id.closeButton).setOnClickListener(v -> {
                UserConfig.closeRedEnvelopeActivity();
                EventBus.getDefault().post(new Events.OnRedEnvelopeNotifyEvent(true));
                UserConfig.openEnvelopeNotify();
            });
        });
        // Applies the user's word-description setting to the card from the start.
        resetWordDescStatus();
    }

    /**
     * Each step reads from videoInfoXHelper, so the new info must already be stored when this
     * runs, as setHomePageVideoInfo does.
     */
    protected void setupUisByVideoInfoX() {
        setupFullScreenLayout();
        setupVideoOperator();
        setupVideoPlayer();
        setupSubtitlePagerAdapter();
    }

    @Override
    public void onPrepared() {
        // Progress that onCompletion saved for this URL is dropped before the superclass handles
        // preparation.
        JCUtils.clearSavedProgress(getContext(), url);
        super.onPrepared();
        XPlayerStatusNotifier.notifyPlayerPrepared(getVideoInfoId());
    }

    @Override
    protected void onPlayPositionUpdate(int currentPos) {
        super.onPlayPositionUpdate(currentPos);
        updateCurrentSubtitlePos(currentPos);
        updateCurrentWordCard(currentPos);
        XPlayerStatusNotifier.notifyPlayProgressUpdate(getVideoInfoId(), isPlaying());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleSubtitlesShowHideStatus(Events.OnToggleSubtitleShowHideEvent onToggleSubtitleShowHideEvent) {
        // resetViews redraws the pager pages so they pick up the toggled subtitle setting.
        updateSutitles();
    }

    private void updateSutitles() {
        if (subtitlesViewPager != null) {
            subtitlesViewPager.resetViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleWordDescShowHideStatus(Events.OnToggleWordDescShowHideEvent onToggleWordDescShowHideEvent) {
        resetWordDescStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnToggleShowWordCardEvent(Events.OnToggleShowWordCardEvent onToggleShowWordCardEvent) {
        // Acts only for this player's video; "on" re-runs the position update path, "off" hides
        // the card without animation.
        if (onToggleShowWordCardEvent.getVideoId() == videoInfoXHelper.getVideoInfoId()) {
            if (onToggleShowWordCardEvent.isOnOff()) {
                ExceptionCatchRun.run(this::triggerPlayPositionUpdateEvent);
            } else {
                dissmissWordCard(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubtitleWordSelectedEvent(Events.OnSubtitleWordSelectedEvent onSubtitleWordSelectedEvent) {
        // Selecting a word pauses playback and looks up its base form within the English subtitle
        // sentence; deselecting resumes and hides the card. Because pause and resume are
        // overridden, both also post status events.
        if (onSubtitleWordSelectedEvent.getVideoId() == videoInfoXHelper.getVideoInfoId()) {
            if (onSubtitleWordSelectedEvent.isDeselected()) {
                resume();
                dissmissWordCard(false);
            } else {
                pause();
                String word = onSubtitleWordSelectedEvent.getWord();
                String sentence = onSubtitleWordSelectedEvent.getSubtitleBean().getSubtitleEn();
                SubtitleWordSearchTask.searchForWordBaseForm(false, word, sentence, false, new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        // The task result is shown as a card only when it is a VideoBoundWordInfo;
                        // any other result gives a toast.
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

    /**
     * The learning subclass overrides this to change whether the description is shown.
     */
    protected void showWordCard(VideoBoundWordInfo wordInfo) {
        viewVideoCard.setVideoBoundWordInfo(wordInfo);
        viewVideoCard.show();
    }

    protected void dissmissWordCard(boolean anim) {
        // A delay of 0 dismisses at once.
        viewVideoCard.dismiss(0, anim);
    }

    protected void setupFullScreenLayout() {
        if (fullscreenLayout != null) {
            // The fullscreen entry is shown only for videos the helper reports as not portrait.
            fullscreenLayout.setVisibility(videoInfoXHelper.isPortrait() ? View.GONE : View.VISIBLE);
        }
    }

    protected void setupVideoOperator() {
        if (viewVideoPageOperator != null) {
            viewVideoPageOperator.setHomePageVideoInfo(videoInfoXHelper.getVideoInfoX());
        }
    }

    /**
     * An empty or null play URL counts as no video. With a URL, the player is set up with mode 0,
     * the cover is fetched, the seek bar shows and pre-download starts, which itself happens only
     * on Wi-Fi. Without one, the seek bar is hidden, the placeholder URL is set up with mode 2 and
     * the thumbnail is painted black. The info cover text is cleared whenever a URL exists.
     */
    protected void setupVideoPlayer() {
        String videoUrl = videoInfoXHelper.getVideoPlayUrl();
        boolean hasVideoBound = !TextUtils.isEmpty(videoUrl);
        if (hasVideoBound) {
            setUp(videoUrl, 0, "");
            fetchThumbnailFromWeb(videoInfoXHelper.getVideoCoverUrl());
            showHideSeekBar(true);
            startCache();
        } else {
            // No video for this word: set up a placeholder and show a black cover
            showHideSeekBar(false);
            setUp(NO_BOUND_WORD_URL, 2, "");
            thumbImageView.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        if (inforCover != null) {
            inforCover.setText(hasVideoBound ? "" : "此单词暂无视频");
        }
    }

    protected void setupSubtitlePagerAdapter() {
        // Keeps up to 7 subtitle pages alive on each side of the current one.
        subtitlesViewPager.setOffscreenPageLimit(7);
        subtitlesViewPager.setSubtitleBeen(videoInfoXHelper.getSubtitleBeansOperator().getSubtitleBeans());
        subtitlesViewPager.removeOnPageChangeListener(subtitlePageChangeListener);
        // A selected page seeks playback to that subtitle's start time; a failed lookup is run
        // inside ExceptionCatchRun.
        subtitlePageChangeListener = new OnUserSelectedPageChangeListener(position -> {
            ExceptionCatchRun.run(() -> {
                int seekTime = videoInfoXHelper.getSubtitleBeansOperator().getItemStartTime(position);
                seekTo(seekTime);
            });
        });
        subtitlesViewPager.addOnPageChangeListener(subtitlePageChangeListener);
    }

    protected void resetWordDescStatus() {
        // The card gets the setting only when it implements IWordCardExternalOperator.
        if (viewVideoCard instanceof IWordCardExternalOperator) {
            ((IWordCardExternalOperator) viewVideoCard).showHideWordDesc(UserConfig.isWordDescOn());
        }
    }

    /**
     * Example: a tick at 5000 finds a bound word at index 2; if it passes shouldShowWordCard, the
     * card shows and lastShownWordCardPos becomes 5000, so a repeated 5000 tick does nothing. A
     * later 5200 tick shows the same word again. A negative index means no bound word is near, and
     * lastShownWordCardPos changes only when a card is actually shown.
     */
    protected void updateCurrentWordCard(int curPos) {
        if (lastShownWordCardPos != curPos) {
            int index = videoInfoXHelper.getVideoBoundInfosOperator().getNearestBindedWordByBindTime(curPos);
            if (index >= 0) {
                VideoBoundWordInfo info =
                        videoInfoXHelper.getVideoBoundInfosOperator().getVideoBindedWordAt(index);
                if (shouldShowWordCard(info)) {
                    lastShownWordCardPos = curPos;
                    showWordCard(info);
                }
            }
        }
    }

    /**
     * The card is shown only for a non-null word that isn't mastered, and only while the
     * show-word-card setting is on; the learning subclass drops the setting check.
     */
    protected boolean shouldShowWordCard(VideoBoundWordInfo info) {
        return info != null && !UserDictWord.Utils.isMastered(info.getUserDictWord()) && UserConfig.isShowWordCardOn();
    }

    protected void updateCurrentSubtitlePos(int curPos) {
        ExceptionCatchRun.run(() -> {
            // A negative index hides the pager and a non-negative one reveals it.
            int pagerIndex = videoInfoXHelper.getSubtitleBeansOperator().getNearestSubtitleBeanByBindTime(curPos);
            if (pagerIndex >= 0) {
                subtitlesViewPager.setAlpha(1.0f);
                // The item is set when it differs from the computed index, and also on every tick
                // while the pager sits on page 0. The jump is made without scrolling animation.
                if (subtitlesViewPager.getCurrentItem() != pagerIndex || subtitlesViewPager.getCurrentItem() == 0) {
                    subtitlesViewPager.setCurrentItem(pagerIndex, false);
                }
            } else {
                subtitlesViewPager.setAlpha(0.0f);
            }
        });
    }

    @Override
    public void setHomePageVideoInfo(VideoInfoX homePageVideoInfo) {
        // stopCache reads the URL from the helper, so it must run before the new info replaces the
        // old; otherwise the old video's pre-download would be left running.
        if (videoInfoXHelper.getVideoInfoX() != null) {
            stopCache();
        }
        videoInfoXHelper.setVideoInfoX(homePageVideoInfo);
        setupUisByVideoInfoX();
    }

    @Override
    public void onCompletion() {
        // The position reached is saved before the superclass runs; the completion status is
        // posted only when that position is above 0.
        int pos = getCurrentPositionWhenPlaying();
        L.d("JieCaoVideoPlayer", "onCompletion:" + pos);
        JCUtils.saveProgress(getContext(), url, pos);
        super.onCompletion();
        if (pos > 0) {
            notifyPlayComplete(pos, false);
        }
    }

    @Override
    public void onAutoCompletion() {
        // Natural end: saved progress is reset to 0, the duration is reported as the end position,
        // and the word card is hidden.
        int pos = getDuration();
        L.d("JieCaoVideoPlayer", "onAutoCompletion:" + pos);
        JCUtils.saveProgress(getContext(), url, 0);
        super.onAutoCompletion();
        if (pos > 0) {
            notifyPlayComplete(pos, true);
        }
        dissmissWordCard(false);
    }

    @Override
    public boolean pause() {
        // A status event is posted only when the superclass reports that the pause took effect;
        // resume follows the same rule.
        boolean result = super.pause();
        if (result) {
            XPlayerStatusNotifier.notifyPlayPaused(getVideoInfoId());
        }
        return result;

    }

    @Override
    public boolean resume() {
        boolean result = super.resume();
        if (result) {
            XPlayerStatusNotifier.notifyPlayResume(getVideoInfoId());
        }
        return result;
    }

    protected void notifyPlayComplete(int posInMillisecond, boolean finished) {
        // Only the video id is posted; the position and finished flag go unused here.
        XPlayerStatusNotifier.notifyPlayComplete(getVideoInfoId());
    }

    @Override
    public View asView() {
        return this;
    }


    @Override
    public void changeStartButtonSize(int size) {
    }

    @Override
    public boolean shouldCache() {
        // Pre-download is allowed only on Wi-Fi.
        return isWifiConnected();
    }

    @Override
    public void startCache() {
        if (shouldCache()) {
            VideoCacheManager.singleton.startPreDownload(videoInfoXHelper.getVideoPlayUrl());
        }
    }

    @Override
    public void stopCache() {
        // Unlike startCache, this is not gated on shouldCache.
        VideoCacheManager.singleton.stopPreDownload(videoInfoXHelper.getVideoPlayUrl());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriber methods receive events only between attach and detach; detaching also stops
        // any pre-download for the current URL.
        EventBusUtils.safeResister(this);
        L.d("111", "onAttachedToWindow videoInfoX:" + this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.safeUnresister(this);
        stopCache();
        L.d("111", "onDetachedFromWindow videoInfoX:" + this.toString());
    }

    @Override
    protected VideoXPlayer clone() throws CloneNotSupportedException {
        VideoXPlayer copy = new VideoXPlayer(getContext());
        copy.videoInfoXHelper = this.videoInfoXHelper;
        copy.lastShownWordCardPos = this.lastShownWordCardPos;
        if (viewVideoCard.getVisibility() == VISIBLE) {
            copy.showWordCard(viewVideoCard.getVideoBoundWordInfo());
            copy.viewVideoCard.show();
            int pendingDismissAfter = (int) (viewVideoCard.getPendingDismissWhen() - System.currentTimeMillis());
            if (pendingDismissAfter >= 0) {
                copy.viewVideoCard.dismiss(pendingDismissAfter, true);
            }
        }
        copy.setupSubtitlePagerAdapter();
        return copy;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedEnvelopeNotifyEvent(Events.OnRedEnvelopeNotifyEvent onRedEnvelopeNotifyEvent) {
        // Only an "on" notification hides the envelope; an "off" event changes nothing.
        if (onRedEnvelopeNotifyEvent.isNotifyOn()) {
            if (envelopeLayout != null) {
                envelopeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // On a connection failure while this is the current player, and the loaded URL differs
        // from the helper's play URL, the player is set up again from the helper's info.
        if (what == PLAYER_ERROR_CONNECTED_FAILED && isCurrentJcvd()
                && !TextUtils.equals(url, videoInfoXHelper.getVideoPlayUrl())) {
            setupVideoPlayer();
        }
    }

    private int getVideoInfoId() {
        // Returns -1 when no helper is set, so status events still carry an id.
        return videoInfoXHelper == null ? -1 : videoInfoXHelper.getVideoInfoId();
    }

    /**
     * Posts player status changes on the default EventBus, tagged with the video id and one of
     * five codes.
     */
    public static class XPlayerStatusNotifier {
        public static final int STATUS_PREPARED = 1;
        public static final int STATUS_PROGRESS_UPDATE = 2;
        public static final int STATUS_PAUSED = 3;
        public static final int STATUS_RESUMED = 4;
        public static final int STATUS_COMPLETE = 5;

        static void notifyPlayerPrepared(int vid) {
            EventBus.getDefault().post(new XPlayerStatusEvent(vid, STATUS_PREPARED, null));
        }

        static void notifyPlayComplete(int vid) {
            EventBus.getDefault().post(new XPlayerStatusEvent(vid, STATUS_COMPLETE, null));
        }

        static void notifyPlayPaused(int vid) {
            EventBus.getDefault().post(new XPlayerStatusEvent(vid, STATUS_PAUSED, null));
        }

        static void notifyPlayResume(int vid) {
            EventBus.getDefault().post(new XPlayerStatusEvent(vid, STATUS_RESUMED, null));
        }

        static void notifyPlayProgressUpdate(int vid, boolean isPlaying) {
            EventBus.getDefault().post(new XPlayerStatusEvent(vid, STATUS_PROGRESS_UPDATE, isPlaying));
        }

        /**
         * Carries the video id, the status code and an attribute, which is the playing flag for
         * progress updates and null for every other status.
         */
        public static final class XPlayerStatusEvent {
            int status;
            int vid;
            Object attr;

            public XPlayerStatusEvent(int vid, int status, Object attr) {
                this.vid = vid;
                this.status = status;
                this.attr = attr;
            }

            public int getVid() {
                return vid;
            }

            public int getStatus() {
                return status;
            }

            public Object getAttr() {
                return attr;
            }
        }
    }
}
