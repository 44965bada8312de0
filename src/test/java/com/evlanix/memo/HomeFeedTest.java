package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.HomePageShortVideoTagPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.view.video.videox.VideoXPlayer;
import com.evlanix.memo.view.widgets.VerticalViewPager;

import java.io.File;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home short-video feed and playback: paging, subtitles and word cards, likes, one video, the "more" dialog, play time. */
public class HomeFeedTest extends AppTestBase {
    /** Every video the player opens lasts 12 s under Robolectric's media player. */
    @Before
    public void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12_000, 0));
    }

    /** The player that plays now, once its video has a surface (which Robolectric never makes) and plays. */
    static VideoXPlayer playing() throws Exception {
        assertTrue(runUntil(() -> JCVideoPlayerManager.getCurrentJcvd() instanceof VideoXPlayer
                && JCVideoPlayerManager.getCurrentJcvd().currentState == JCVideoPlayer.CURRENT_STATE_PREPARING));
        if (JCMediaManager.savedSurfaceTexture == null) {
            JCMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        }
        assertTrue(runUntil(() -> JCVideoPlayerManager.getCurrentJcvd().currentState == JCVideoPlayer.CURRENT_STATE_PLAYING));
        return (VideoXPlayer) JCVideoPlayerManager.getCurrentJcvd();
    }

    static VerticalViewPager feed() throws Exception {
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        View[] pager = new View[1];
        assertTrue(runUntil(() -> (pager[0] = PageActivity.getCurrentPage().getView().getRootView().findViewById(R.id.viewPager)) instanceof VerticalViewPager
                && ((VerticalViewPager) pager[0]).getAdapter() != null && ((VerticalViewPager) pager[0]).getAdapter().getCount() > 0));
        return (VerticalViewPager) pager[0];
    }

    @Test
    public void theFeedPlaysItsFirstVideoAndTheLastPageLoadsMore() throws Exception {
        launch();
        VerticalViewPager pager = feed();
        assertEquals(3, pager.getAdapter().getCount());
        VideoXPlayer player = playing();
        System.out.println(tree(player.getRootView()));
        png(player.getRootView(), new File("target/screens/home-feed.png"));
        pager.setCurrentItem(2);
        assertTrue(runUntil(() -> pager.getAdapter().getCount() == 5));
    }
}
