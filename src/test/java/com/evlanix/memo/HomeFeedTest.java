/*
 * Drives the launched app through its home feed under Robolectric and checks the feed, playback,
 * subtitles, word cards, likes, access rules and play time against the test server. Before each
 * test, the media length is fixed, the video library's static current players are cleared, and the
 * play-time singleton's counters are zeroed by reflection. Tests follow the same order: launch,
 * then feed to wait for the main page's pager, then playing to hand the current player a surface
 * and wait until it plays. The playAt helper then seeks and idles the main looper until a view
 * condition holds.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.PlaybackParams;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.MyCollectionsPage;
import com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3;
import com.evlanix.memo.gui.pages.videoplayer.sub.impl.VideoBoundInfosOperateHelperImpl;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.jptime.JPTimeVideoPlayCalculator;
import com.evlanix.memo.utils.VideoPlayerUtils;
import com.evlanix.memo.view.subtitles.ClickableSubtitlesView;
import com.evlanix.memo.view.video.impls.SubtitleBeansOperatorImpl;
import com.evlanix.memo.view.video.videox.VideoXPlayer;
import com.evlanix.memo.view.widgets.VerticalViewPager;
import com.evlanix.memo.view.wordcard.ViewWordCard;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The home short-video feed and playback: paging, subtitles and word cards, likes, one video, the "more" dialog, play time. */
public class HomeFeedTest extends AppTestBase {
    /**
     * Every video the player opens lasts 12 s under Robolectric's media player; the players an earlier test's app left in
     * jiecaovideoplayer's statics are gone, and so is the play time it counted, as in a new process.
     */
    @Before
    public void mediaInfo() throws Exception {
        // The provider answers for every data source; the second argument is the preparation
        // delay, so prepare completes at once instead of waiting on the shadow clock.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12_000, 0));
        // Without this, getCurrentJcvd could return a player from an earlier test's activity, and
        // playing() might accept it before the new page has built its own.
        JCVideoPlayerManager.FIRST_FLOOR_JCVD = JCVideoPlayerManager.SECOND_FLOOR_JCVD = null;
        // Each field is looked up by its name as a string, so renaming one in the calculator makes
        // getDeclaredField throw and every test in this class fail in setup.
        for (String time : new String[]{"totalPlayTimeInMilli", "lastUpdateSystemTimeInMilli", "lastSubmitSystemTimeInMilli"}) {
            Field f = JPTimeVideoPlayCalculator.class.getDeclaredField(time);
            // setAccessible lets the reflective set go through whatever access the field declares.
            f.setAccessible(true);
            f.set(JPTimeVideoPlayCalculator.singleton, 0L);
        }
        // The current play record is dropped too, so the next video starts a new record rather
        // than adding to one left from another test.
        Field record = JPTimeVideoPlayCalculator.class.getDeclaredField("jpTimeVideoPlayInfo");
        record.setAccessible(true);
        record.set(JPTimeVideoPlayCalculator.singleton, null);
    }

    /**
     * The player that plays now, once its video has the surface Robolectric never makes (a page may start its player
     * before it has the video's URL: the surface goes to the start with a URL).
     */
    static VideoXPlayer playing() throws Exception {
        // Both conditions are needed: the page can create and start its player before the URL
        // arrives, and handing over the surface then would prepare nothing.
        assertTrue(runUntil(() -> JCVideoPlayerManager.getCurrentJcvd() instanceof VideoXPlayer
                && JCVideoPlayerManager.getCurrentJcvd().currentState == JCVideoPlayer.CURRENT_STATE_PREPARING
                && JCVideoPlayerManager.getCurrentJcvd().url != null && !JCVideoPlayerManager.getCurrentJcvd().url.isEmpty()));
        // Robolectric lays out no real texture view, so the media manager's surface callback is
        // invoked here by hand with a 720×1280 size; preparation then begins on the stored URL.
        JCMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // With the zero preparation delay set in mediaInfo, the state moves from PREPARING to
        // PLAYING within a few looper turns.
        assertTrue(runUntil(() -> JCVideoPlayerManager.getCurrentJcvd().currentState == JCVideoPlayer.CURRENT_STATE_PLAYING));
        return (VideoXPlayer) JCVideoPlayerManager.getCurrentJcvd();
    }

    /**
     * Seeks the player and lets its progress timer (every 300 ms of real time) tick there, the clock standing still,
     * until the condition holds or 2 s pass.
     */
    static boolean playAt(VideoXPlayer player, int millis, BooleanSupplier condition) throws Exception {
        player.seekTo(millis);
        // The deadline uses the wall clock, because idle() runs tasks without advancing the
        // looper's clock and the progress timer ticks on real time.
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever the timer thread has posted to the main thread, such as subtitle and
            // card updates for the new position.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The 20 ms pause gives the timer thread time to fire; over the 2 s budget the 300 ms
            // timer can tick about six times.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Returns the main page's vertical pager once its adapter has at least one page. The
     * one-element array carries the view found inside the lambda back out, since a lambda cannot
     * assign a local variable.
     */
    static VerticalViewPager feed() throws Exception {
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        View[] pager = new View[1];
        assertTrue(runUntil(() -> (pager[0] = PageActivity.getCurrentPage().getView().getRootView().findViewById(R.id.viewPager)) instanceof VerticalViewPager
                && ((VerticalViewPager) pager[0]).getAdapter() != null && ((VerticalViewPager) pager[0]).getAdapter().getCount() > 0));
        return (VerticalViewPager) pager[0];
    }

    /**
     * Idling after the tap runs the click's posted work, so the tab's page is showing when this
     * returns.
     */
    static void tab(int index) throws Exception {
        tapTab(page(), index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words of the subtitle line the pager shows. */
    static ClickableSubtitlesView line(VideoXPlayer player, int index) {
        // The subtitle pager tags each page with its index as a string, which is how the page for
        // one line is found among those the pager has created.
        return player.findViewById(R.id.subtitlesViewPager).findViewWithTag(String.valueOf(index)).findViewById(R.id.enClickableSubtitlesView);
    }

    static ViewWordCard card(VideoXPlayer player) {
        return player.findViewById(R.id.viewVideoCard);
    }

    static String cardWord(VideoXPlayer player) {
        // Returns an empty string when the card is hidden, so conditions can test for no card with
        // isEmpty() and compare a shown word directly.
        return card(player).getVisibility() == View.VISIBLE ? ((TextView) card(player).findViewById(R.id.name)).getText().toString() : "";
    }

    @Test
    public void theFeedPlaysItsFirstVideoAndTheLastPageLoadsMore() throws Exception {
        launch();
        VerticalViewPager pager = feed();
        // The first feed request returns three videos.
        assertEquals(3, pager.getAdapter().getCount());
        VideoXPlayer player = playing();
        assertTrue(tree(player).contains("\"大家早上好。\""));
        png(player.getRootView(), new File("target/screens/home-feed.png"));
        // Moving to the last page, index 2, makes the adapter fetch the next batch; the count
        // growing from 3 to 6 shows that three more videos were appended.
        pager.setCurrentItem(2);
        assertTrue(runUntil(() -> pager.getAdapter().getCount() == 6));
    }

    @Test
    public void aTappedWordPausesTheVideoAndShowsTheCardOfItsBaseFormAnUnknownWordSaysSo() throws Exception {
        launch();
        feed();
        VideoXPlayer player = playing();
        assertTrue(playAt(player, 4_500, () -> ((ViewGroup) player.findViewById(R.id.subtitlesViewPager)).getAlpha() == 1f
                && ((android.support.v4.view.ViewPager) player.findViewById(R.id.subtitlesViewPager)).getCurrentItem() == 1));
        ClickableSubtitlesView words = line(player, 1);
        // The tapped word carries its punctuation, and the card must show the form without it.
        assertEquals("ready?", ((TextView) words.getChildAt(2)).getText().toString());
        words.getChildAt(2).performClick();
        assertTrue(runUntil(() -> "ready".equals(cardWord(player))));
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        png(player.getRootView(), new File("target/screens/word-card.png"));
        // Tapping the first word of the same line gives a word with no dictionary entry, so a
        // toast appears instead of a card.
        words.getChildAt(0).performClick();
        assertTrue(runUntil(() -> "没有找到该词!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aBoundWordsCardShowsWithinItsTimeWhileCardsAreOn() throws Exception {
        launch();
        feed();
        VideoXPlayer player = playing();
        UserConfig.setsShowWordCardOnOff(false);
        // With cards switched off, no card appears during the whole 2 s wait at 1.1 s.
        assertFalse(playAt(player, 1_100, () -> !cardWord(player).isEmpty()));
        UserConfig.setsShowWordCardOnOff(true);
        // At 5.3 s, the position is past 5.2 s, the last time the nearby bound word still matches,
        // so no card shows even with cards on.
        assertFalse(playAt(player, 5_300, () -> !cardWord(player).isEmpty()));
        // At 5.15 s the bound word is within its 200 ms window, and its card shows.
        assertTrue(playAt(player, 5_150, () -> "ready".equals(cardWord(player))));
    }

    @Test
    public void theCurrentLineIsFromItsStartToBeforeItsEndAndABoundWordIsNearWithin200Ms() throws Exception {
        launch();
        feed();
        VideoInfoX video = VideoRequest.getVideoInfoX(201, 0);
        SubtitleBeansOperatorImpl lines = new SubtitleBeansOperatorImpl();
        lines.setSubtitleBeans(video.getSubtitle().getSubtitle());
        assertEquals(0, lines.getNearestSubtitleBeanByBindTime(3_999));
        assertEquals(1, lines.getNearestSubtitleBeanByBindTime(4_000));
        // At the video's 12 s end no line is current, and the lookup answers -1.
        assertEquals(-1, lines.getNearestSubtitleBeanByBindTime(12_000));
        VideoBoundInfosOperateHelperImpl bound = new VideoBoundInfosOperateHelperImpl();
        bound.setVideoBoundWordInfos(video.getSubtitle().getBindWords());
        // A position within 200 ms after a bound word's time matches that word: 5 200 still
        // matches word 1 and 5 201 does not.
        assertEquals(0, bound.getNearestBindedWordByBindTime(800));
        assertEquals(1, bound.getNearestBindedWordByBindTime(5_200));
        assertEquals(-1, bound.getNearestBindedWordByBindTime(5_201));
    }

    @Test
    public void theVideoGateLetsFreeAndTrialVideosAndTheSubscribersOfAPackageThrough() throws Exception {
        launch();
        feed();
        // Before login, videos 201 and 205 pass and 206 does not.
        assertTrue(VideoRequest.checkVideoAccessable(video(201).getVideoPlayUrl()));
        assertTrue(VideoRequest.checkVideoAccessable(video(205).getVideoPlayUrl()));
        assertFalse(VideoRequest.checkVideoAccessable(video(206).getVideoPlayUrl()));
        logIn();
        // Logging in alone does not open video 206; it needs package 102 among the subscriptions
        // stored on the server under key 1.
        assertFalse(VideoRequest.checkVideoAccessable(video(206).getVideoPlayUrl()));
        server.subscriptions.computeIfAbsent(1, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(102);
        assertTrue(VideoRequest.checkVideoAccessable(video(206).getVideoPlayUrl()));
        // A subscription to package 102 still leaves video 209 closed.
        assertFalse(VideoRequest.checkVideoAccessable(video(209).getVideoPlayUrl()));
    }

    /**
     * Only the id is set; the gate is asked with getVideoPlayUrl, so in these checks the URL
     * depends on the id alone.
     */
    static MemoVideoInfo video(int id) {
        MemoVideoInfo v = new MemoVideoInfo();
        v.setId(id);
        return v;
    }

    /**
     * The method returns as soon as the collections page is current, before its list has loaded,
     * so callers wait for their items with item().
     */
    static RecyclerView myCollections() throws Exception {
        tab(MainPage.ME_TAB);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage().getView().getRootView().findViewById(R.id.myColletions) != null));
        PageActivity.getCurrentPage().getView().getRootView().findViewById(R.id.myColletions).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MyCollectionsPage));
        return PageActivity.getCurrentPage().getView().findViewById(R.id.recylerView);
    }

    /** The cell of a video list that shows the title. */
    static View item(RecyclerView list, String title) {
        // Only the list's current child views are searched, so a cell that has not been laid out
        // yet is not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The title is wrapped in quotes so that it matches a whole text, not part of a longer
            // title.
            if (tree(list.getChildAt(i)).contains('"' + title + '"')) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aLikedVideoIsInMyCollections() throws Exception {
        launch();
        feed();
        logIn();
        // After logIn, the main tab is selected again so that the feed's player is the current
        // one.
        tab(MainPage.MAIN_TAB);
        VideoXPlayer player = playing();
        android.widget.CheckedTextView like = player.findViewById(R.id.likeTextView);
        like.performClick();
        assertTrue(runUntil(like::isChecked));
        // The liked video's count is 1 after this single like.
        assertEquals("1", like.getText().toString());
        RecyclerView list = myCollections();
        assertTrue(runUntil(() -> item(list, "Good morning") != null));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aVideoOfMyCollectionsPlaysWhenIMayWatchItElseTheAppSaysSoAndGoesBack() throws Exception {
        launch();
        feed();
        logIn();
        // The likes are sent through the request directly, without the feed, so both videos are in
        // the collection before its page opens.
        VideoRequest.toggleLikeStatus(202);
        VideoRequest.toggleLikeStatus(206);
        RecyclerView list = myCollections();
        assertTrue(runUntil(() -> item(list, "Asking for help") != null && item(list, "Thank you") != null));
        item(list, "Asking for help").performClick();
        // For the video the user may not watch, the app shows a toast, and the condition also
        // requires that the collections page is still current.
        assertTrue(runUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("您需要购买该系列视频")
                && PageActivity.getCurrentPage() instanceof MyCollectionsPage));
        item(list, "Thank you").performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PortraitVideoPlayPageV3));
        VideoXPlayer player = playing();
        assertTrue(runUntil(() -> tree(player).contains("\"非常感谢你。\"")));
        png(player.getRootView(), new File("target/screens/play-one-video.png"));
    }

    @Test
    public void aWordsVideoPlaysFromTheLineTheWordIsBoundIn() throws Exception {
        launch();
        feed();
        VideoPlayerUtils.playMemoVideo(video(202), 1098); // "welcome", bound at 6 s in the line from 5 s
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PortraitVideoPlayPageV3));
        VideoXPlayer player = playing();
        int position = player.getCurrentPositionWhenPlaying();
        // The word is bound at 6 s in a line that starts at 5 s, and playback must start at the
        // line's start, so the position falls in [5 000, 6 000).
        assertTrue(position + " ms", position >= 5_000 && position < 6_000);
    }

    /** Robolectric's media player leaves the play speed out (a native call that does nothing): this one keeps it. */
    @Implements(android.media.MediaPlayer.class)
    public static class SpeedKeepingMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starting at speed 1 means a read before any set still returns 1, the speed that the
         * "more" dialog's cycle begins from.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    @Test
    @Config(shadows = SpeedKeepingMediaPlayer.class)
    public void theMoreDialogTurnsSubtitlesAndCardsOffAndCyclesTheSpeed() throws Exception {
        launch();
        feed();
        VideoXPlayer player = playing();
        ShadowBlockDialog.whileModal(player.getRootView().findViewById(R.id.moreTextView), () -> {
            View dialog = ShadowBlockDialog.window(BlockDialog.getBlockDialog());
            dialog.findViewById(R.id.enSubtitleSwitchView).performClick();
            dialog.findViewById(R.id.hideWordSwitchView).performClick();
            ImageView speed = dialog.findViewById(R.id.playSpeedImageView);
            // Two taps reach 0.8 and a third tap returns to 1.
            speed.performClick();
            speed.performClick();
            assertEquals(0.8f, JCMediaManager.instance().mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
            speed.performClick();
            assertEquals(1f, JCMediaManager.instance().mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        });
        assertFalse(UserConfig.isEnSubtitleOn());
        assertFalse(UserConfig.isShowWordCardOn());
        assertTrue(playAt(player, 4_500, () -> line(player, 1) != null && line(player, 1).getVisibility() == View.GONE));
        // At 5.1 s the bound word is in range, yet with cards off no card appears.
        assertFalse(playAt(player, 5_100, () -> !cardWord(player).isEmpty()));
    }

    @Test
    public void playTimeAddsToMyWatchingTimeWhichTheHomePageShows() throws Exception {
        launch();
        feed();
        // The server's watching time is set before login so that 100 is the starting figure the
        // app receives.
        server.users.get(PHONE).put("watchingTime", 100);
        logIn();
        tab(MainPage.MAIN_TAB);
        VideoXPlayer player = playing();
        TextView jpTime = player.getRootView().findViewById(R.id.jpTimeTv);
        Map<String, Object> me = server.users.get(PHONE);
        assertTrue(runUntil(() -> ((Number) me.get("watchingTime")).intValue() > 100));
        // The home page's time label shows no less than the starting 100.
        assertTrue(Integer.parseInt(jpTime.getText().toString()) >= 100);
    }
}
