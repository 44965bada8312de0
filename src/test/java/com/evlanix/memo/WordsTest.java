package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.RelationVideosPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.gui.pages.search.WordSearchPage;
import com.evlanix.memo.gui.pages.search.WordSearchResultPage;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.videocaches.VideoCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The words jobs: search, a word's card, my dictionary and its categories, the dictionary's changes at launch. */
public class WordsTest extends AppTestBase {
    /** The current page's own views (the pages below it keep theirs, hidden). */
    private static View page() {
        return PageActivity.getCurrentPage().getView();
    }

    private static View screen() {
        return PageActivity.getCurrentPage().getActivity().getWindow().getDecorView();
    }

    private static String text(int id) {
        View v = page().findViewById(id);
        return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    /** The words the search page lists, top to bottom. */
    private static List<String> results() {
        ListView list = page().findViewById(R.id.listView);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            words.add(item instanceof BaseDictWord ? ((BaseDictWord) item).getWord() : null);
        }
        return words;
    }

    /** Launches the app, opens the Search tab and types the text. */
    private static void search(String text) throws Exception {
        launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        CheckableImageViewRadioGroup tabs = screen().findViewById(R.id.checkableImageViewRadioGroup);
        tabs.getChildAt(MainPage.SEARCH_TAB).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof WordSearchPage));
        ((TextView) screen().findViewById(R.id.searchEditText)).setText(text);
    }

    private static void openResult(int index) throws Exception {
        ListView list = page().findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(index), index, index);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof WordSearchResultPage));
    }

    @Test
    public void searchListsTheWordsStartingWithTheTextAndFetchesAWordTheDictionaryLacks() throws Exception {
        search("app");
        assertTrue(runUntil(() -> results().size() == 5));
        assertEquals(List.of("appear", "apple", "application", "apply", "approach"), results());

        TextView field = screen().findViewById(R.id.searchEditText);
        field.setText("   ");
        assertTrue(runUntil(() -> results().isEmpty()));

        field.setText("appetite");
        assertTrue(runUntil(() -> List.of("appetite").equals(results())));
        assertEquals(1, DataSupport.where("word = ?", "appetite").find(BaseDictWord.class).size());
        png(screen(), new File("target/screens/words-search.png"));
        openResult(0);
        assertTrue(runUntil(() -> "暂无例句".equals(text(R.id.sampleTextView))));
    }

    @Test
    public void aWordsCardShowsPhoneticsMeaningExamplesAndVideosAndPlaysItsSound() throws Exception {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        search("morning");
        assertTrue(runUntil(() -> results().size() == 1));
        openResult(0);
        assertEquals("英 [ˈmɔːnɪŋ]", text(R.id.ukPhonetics));
        assertEquals("n. 早晨", text(R.id.description));
        assertTrue(runUntil(() -> text(R.id.videosCountTv) != null));
        RecyclerView videos = page().findViewById(R.id.recyclerView);
        assertEquals(3, videos.getAdapter().getItemCount());
        png(screen(), new File("target/screens/words-card.png"));
        page().findViewById(R.id.sample).performClick();
        assertEquals("1.Good morning, everyone.\n大家早上好。\n\n2.What a beautiful morning!\n多么美好的早晨！\n\n", text(R.id.sampleTextView));

        page().findViewById(R.id.ukPhonetics).performClick();
        assertTrue(runUntil(() -> !played.isEmpty()));
        assertEquals(DataSource.toDataSource(VideoCacheManager.singleton.getProxyUrl(
                "http://cdn.example/public/words_video/words_voice/uk/m/morning.mp3")), played.get(0));
    }

    @Test
    public void aWordsRelatedVideosPageListsThemAndPlaysTheOneTapped() throws Exception {
        search("morning");
        assertTrue(runUntil(() -> results().size() == 1));
        openResult(0);
        assertTrue(runUntil(() -> text(R.id.videosCountTv) != null));
        page().findViewById(R.id.videosCountTv).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RelationVideosPage));
        RecyclerView videos = page().findViewById(R.id.recyclerView);
        assertTrue(runUntil(() -> videos.getChildCount() == 4));
        png(screen(), new File("target/screens/words-related-videos.png"));
        videos.getChildAt(3).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PortraitVideoPlayPageV3));
        assertEquals(204, ((MemoVideoInfo) PageActivity.getCurrentPage().getArguments().get("MemoVideoInfo")).getId());
    }
}
