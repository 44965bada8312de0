/*
 * Exercises the word features through the UI under Robolectric. Each test launches to the main
 * page, moves between pages by clicking views and polling PageActivity.getCurrentPage with
 * runUntil, then checks the local LitePal tables through DataSupport and the replacement server's
 * vocabulary through WordsServerAccess. start sets the static tabs field that learnTabFlagged and
 * the tab clicks read, so each test runs start first, directly or through search or
 * openMyDictionary. answerDialog must be armed before the click that opens a modal dialog, because
 * that click holds the main thread until the dialog closes.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.RelationVideosPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.UserDictPage;
import com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.gui.pages.search.WordSearchPage;
import com.evlanix.memo.gui.pages.search.WordSearchResultPage;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordListPage;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordsTestPage;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.words.BaseDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.memo.view.wordcard.ViewWordCard;
import com.evlanix.memo.view.wordcategories.ViewUserWordCateriesCell;
import com.evlanix.memo.view.wordcard.ViewWordCard_;
import com.evlanix.memo.videocaches.VideoCacheManager;
import com.evlanix.net.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import memoserver.ReplacementServer;
import memoserver.WordsServerAccess;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The words jobs: search, a word's card, my dictionary and its categories, the dictionary's changes at launch. */
public class WordsTest extends AppTestBase {
    /**
     * Uses the current page's activity window, so lookups also reach views outside the page, such
     * as the tab bar and the search field.
     */
    private static View screen() {
        return PageActivity.getCurrentPage().getActivity().getWindow().getDecorView();
    }

    /**
     * Returns null for a missing view, a view that is not a TextView, or a hidden one, so tests
     * can poll with runUntil until the text is shown and matches.
     */
    private static String text(int id) {
        View v = page().findViewById(id);
        return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    /** The words the search page lists, top to bottom. */
    private static List<String> results() {
        // Reads the adapter rather than the child views, so rows that are laid out or not all
        // count; an item that is not a BaseDictWord becomes a null entry, keeping positions
        // aligned with the list.
        ListView list = page().findViewById(R.id.listView);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            words.add(item instanceof BaseDictWord ? ((BaseDictWord) item).getWord() : null);
        }
        return words;
    }

    /**
     * Reassigned by every start call from the main page's window and read by the static helpers
     * below.
     */
    private static CheckableImageViewRadioGroup tabs;

    /** Launches the app to its main page. */
    private static void start() throws Exception {
        startMain();
        tabs = screen().findViewById(R.id.checkableImageViewRadioGroup);
    }

    private static boolean learnTabFlagged() {
        // The badge inside the Learn tab's child view; the add tests expect it visible once a word
        // has been stored.
        return tabs.getChildAt(MainPage.LEARN_TAB).findViewById(R.id.badge).getVisibility() == View.VISIBLE;
    }

    /** The user's word, or null when it is not in the local dictionary. */
    private static UserDictWord userWord(int wordId) {
        return UserWordTask.findUserWordByWordIdSync(wordId, true);
    }

    /** Clicks the view in the modal dialog that shows next, as a user does, from a helper thread (the dialog's loop holds the main one). */
    private static void answerDialog(int viewId) {
        // A helper thread wakes every 100 ms for up to 30 s and posts each check to the main
        // looper, so views are only touched on the main thread. The first shown view with the id,
        // in any dialog still showing, is clicked once. Setting done then stops both the polling
        // loop and any further clicks.
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            for (long end = System.currentTimeMillis() + 30_000; !done.get() && System.currentTimeMillis() < end; ) {
                SystemClock.sleep(100);
                main.post(() -> {
                    for (Dialog d : ShadowDialog.getShownDialogs()) {
                        // done is read again inside each posted task because several checks can be
                        // queued before the first click sets it.
                        View v = done.get() || !d.isShowing() ? null : d.getWindow().getDecorView().findViewById(viewId);
                        if (v != null && v.isShown()) {
                            done.set(true);
                            v.performClick();
                        }
                    }
                });
            }
        }).start();
    }

    /** The words the list of my dictionary's shown tab lists. */
    private static List<Integer> listed() {
        List<Integer> ids = new ArrayList<>();
        // Collects word ids from the adapter of every shown list and skips any item that is not a
        // UserDictWord.
        for (ListView list : shownLists()) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof UserDictWord) {
                    ids.add(((UserDictWord) item).getWordId());
                }
            }
        }
        return ids;
    }

    private static List<ListView> shownLists() {
        List<ListView> lists = new ArrayList<>();
        // Finds ListViews by walking up from each touchable view to the root, because the page
        // holds several tab lists and only the visible ones should count. The contains check drops
        // a list that is reached through more than one of its children.
        for (View v : page().getTouchables()) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p instanceof ListView && p.isShown() && !lists.contains(p)) {
                    lists.add((ListView) p);
                }
            }
        }
        return lists;
    }

    /** The logged-in user with just these words in my dictionary (new: level 0, familiar: 9), here and on the server; Me → my dictionary. */
    private static void openMyDictionary(ReplacementServer server, int[] newWords, int[] familiar) throws Exception {
        // Words are saved locally at level 0 or 9 before logIn, and the server vocabulary is
        // cleared and refilled with the same ids and levels, so both sides start with exactly
        // these words.
        start();
        for (int id : newWords) {
            UserWordTask.saveWordToUserDict(id, 0);
        }
        for (int id : familiar) {
            UserWordTask.saveWordToUserDict(id, 9);
        }
        WordsServerAccess.clearVocabulary(server, PHONE);
        WordsServerAccess.addToVocabulary(server, PHONE, 0, newWords);
        WordsServerAccess.addToVocabulary(server, PHONE, 9, familiar);
        logIn();
        tabs.getChildAt(MainPage.ME_TAB).performClick();
        // The dictionary bar is polled until it exists and is shown, because the Me tab builds it
        // after the click.
        assertTrue(runUntil(() -> page().findViewById(R.id.myDictBar) != null && page().findViewById(R.id.myDictBar).isShown()));
        page().findViewById(R.id.myDictBar).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserDictPage));
    }

    /** The word category's cell in the shown list. */
    private static ViewUserWordCateriesCell category(String name) {
        // Searches the laid-out child cells rather than adapter items, so only categories on
        // screen are found; null means the category is not shown yet, which tests poll for.
        for (ListView list : shownLists()) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View cell = list.getChildAt(i);
                if (cell instanceof ViewUserWordCateriesCell && name.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
                    return (ViewUserWordCateriesCell) cell;
                }
            }
        }
        return null;
    }

    private static String toggle(String category) {
        View toggle = category(category).findViewById(R.id.removeFromHereTextView);
        // Null when the move toggle is hidden, as for the priced category; otherwise its text
        // tells which way the toggle moves the words.
        return toggle.isShown() ? ((TextView) toggle).getText().toString() : null;
    }

    /** The words of my dictionary that came from the category. */
    private static Set<Integer> wordsFrom(int categoryId) {
        Set<Integer> ids = new TreeSet<>();
        // The source column holds the id of the category a word was added from. The TreeSet gives
        // sorted ids that compare equal to any Set with the same members.
        for (UserDictWord w : DataSupport.where("source = ?", String.valueOf(categoryId)).find(UserDictWord.class)) {
            ids.add(w.getWordId());
        }
        return ids;
    }

    private static void showTab(int id) throws Exception {
        screen().findViewById(id).performClick();
        // The condition never holds, so this simply runs the loop for 300 ms to let the tab switch
        // settle, and the false result is ignored.
        runUntil(() -> false, 300);
    }

    /** Launches the app, opens the Search tab and types the text. */
    private static void search(String text) throws Exception {
        start();
        tabs.getChildAt(MainPage.SEARCH_TAB).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof WordSearchPage));
        ((TextView) screen().findViewById(R.id.searchEditText)).setText(text);
    }

    private static void openResult(int index) throws Exception {
        ListView list = page().findViewById(R.id.listView);
        // The index serves as the row position and also as the row id passed to the item click.
        list.performItemClick(list.getChildAt(index), index, index);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof WordSearchResultPage));
    }

    @Test
    public void searchListsTheWordsStartingWithTheTextAndFetchesAWordTheDictionaryLacks() throws Exception {
        search("app");
        // The served dictionary holds five words starting with the typed text, listed in
        // alphabetical order.
        assertTrue(runUntil(() -> results().size() == 5));
        assertEquals(List.of("appear", "apple", "application", "apply", "approach"), results());

        TextView field = screen().findViewById(R.id.searchEditText);
        // Text made only of spaces gives an empty list instead of listing every word.
        field.setText("   ");
        assertTrue(runUntil(() -> results().isEmpty()));

        field.setText("appetite");
        assertTrue(runUntil(() -> List.of("appetite").equals(results())));
        // A single stored row shows that the word missing from the local dictionary was fetched,
        // saved once and listed.
        assertEquals(1, DataSupport.where("word = ?", "appetite").find(BaseDictWord.class).size());
        png(screen(), new File("target/screens/words-search.png"));
        openResult(0);
        // The fetched word's card shows the fixed placeholder in its examples view.
        assertTrue(runUntil(() -> "暂无例句".equals(text(R.id.sampleTextView))));
    }

    @Test
    public void aWordsCardShowsPhoneticsMeaningExamplesAndVideosAndPlaysItsSound() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider records every data source the player is asked to load and reports it as 800
        // ms long with no preparation delay, so the test can tell which sound was played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        search("understand");
        assertTrue(runUntil(() -> results().size() == 1));
        openResult(0);
        assertEquals("英 [ˌʌndəˈstænd]", text(R.id.ukPhonetics));
        assertEquals("v. 理解；明白", text(R.id.description));
        RecyclerView videos = page().findViewById(R.id.recyclerView);
        // The related-videos strip on the card is polled until its adapter is set and holds one
        // item.
        assertTrue(runUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1));
        png(screen(), new File("target/screens/words-card.png"));
        page().findViewById(R.id.sample).performClick();
        // two videos say the same sentence: it shows once
        assertEquals("1.Do you understand?\n你明白吗？\n\n", text(R.id.sampleTextView));

        // the US sound fails to load: the UK one still plays
        ShadowMediaPlayer.addException(DataSource.toDataSource(VideoCacheManager.singleton.getProxyUrl(
                "http://cdn.example/public/words_video/words_voice/us/u/understand.mp3")), new IOException("not found"));
        // The proxied US source is registered to throw, so after tapping US and then UK, the test
        // expects the UK source to be the first one recorded.
        page().findViewById(R.id.usPhonetics).performClick();
        page().findViewById(R.id.ukPhonetics).performClick();
        assertTrue(runUntil(() -> !played.isEmpty()));
        assertEquals(DataSource.toDataSource(VideoCacheManager.singleton.getProxyUrl(
                "http://cdn.example/public/words_video/words_voice/uk/u/understand.mp3")), played.get(0));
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
        // The related-videos page lists four rows. Tapping the fourth opens the portrait player
        // with the video whose id is 204, passed in the page arguments under the key
        // MemoVideoInfo.
        assertTrue(runUntil(() -> videos.getChildCount() == 4));
        png(screen(), new File("target/screens/words-related-videos.png"));
        videos.getChildAt(3).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PortraitVideoPlayPageV3));
        assertEquals(204, ((MemoVideoInfo) PageActivity.getCurrentPage().getArguments().get("MemoVideoInfo")).getId());
    }

    @Test
    public void addingAWordFromItsCardKeepsItOnceAndFlagsTheLearnTab() throws Exception {
        search("morning");
        assertTrue(runUntil(() -> results().size() == 1));
        openResult(0);
        assertFalse(learnTabFlagged());
        // A single tap hides the add button, toasts the success text, flags the Learn tab and
        // stores the word at level 0.
        page().findViewById(R.id.addToUserDictTextView).performClick();
        assertEquals(View.INVISIBLE, page().findViewById(R.id.addToUserDictTextView).getVisibility());
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(learnTabFlagged());
        assertEquals(0, userWord(1070).getLevel());

        // added again, from a video's word card as known: the word stays as it was, once
        VideoWordTask.addVideoWordToUserDict(WordRequest.searchForWord("morning"), 9);
        // One word row and one UserDictWordOps record show that the second add, at level 9,
        // changed nothing.
        assertEquals(1, DataSupport.where("wordid = ?", "1070").find(UserDictWord.class).size());
        assertEquals(0, userWord(1070).getLevel());
        assertEquals(1, DataSupport.findAll(UserDictWordOps.class).size());

        // the card goes on with the stored word: moved to the familiar words, it is
        page().findViewById(R.id.removeFromHereTextView).performClick();
        // The toggle on the still-open card moves the stored word to level 9 without adding a
        // second row.
        assertEquals(9, userWord(1070).getLevel());
        assertEquals(1, DataSupport.where("wordid = ?", "1070").find(UserDictWord.class).size());
    }

    @Test
    public void aWordIsAddedFromTheSearchBarOfTheFailureWordTest() throws Exception {
        start();
        logIn();
        // The failed-words entry on the main page leads to the failure list, then to its test
        // page, whose search icon opens the search bar.
        screen().findViewById(R.id.failedTextView).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserFailureWordListPage));
        page().findViewById(R.id.tryAgainTextView).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserFailureWordsTestPage));
        page().findViewById(R.id.searchWordImageView).performClick();
        assertTrue(runUntil(() -> page().findViewById(R.id.startSearchTextView) != null));
        ((TextView) page().findViewById(R.id.searchEditText)).setText("happy");
        page().findViewById(R.id.startSearchTextView).performClick();
        ListView list = page().findViewById(R.id.listView);
        // The result row is polled until its add button exists, because the search answers after
        // the click.
        assertTrue(runUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.addToDict) != null));
        png(screen(), new File("target/screens/words-search-bar.png"));
        list.getChildAt(0).findViewById(R.id.addToDict).performClick();
        assertEquals(0, userWord(1047).getLevel());
        assertTrue(learnTabFlagged());
        // Tapping the background closes the search bar, so its start button is no longer found.
        page().findViewById(R.id.bgLayout).performClick();
        assertNull(page().findViewById(R.id.startSearchTextView));
    }

    @Test
    public void aVideosWordCardAddsTheWordAsNotKnownOrKnown() throws Exception {
        start();
        // Two cards are built with the generated ViewWordCard_ class and attached to the page.
        // addToDict stores level 0 with reciting status 0, while notAddToDict stores level 9 with
        // reciting status 100.
        ViewWordCard notKnown = ViewWordCard_.build(screen().getContext());
        ViewWordCard known = ViewWordCard_.build(screen().getContext());
        ((ViewGroup) page()).addView(notKnown);
        ((ViewGroup) page()).addView(known);
        notKnown.setVideoBoundWordInfo(WordRequest.searchForWord("learn"));
        known.setVideoBoundWordInfo(WordRequest.searchForWord("ready"));

        notKnown.findViewById(R.id.addToDict).performClick();
        known.findViewById(R.id.notAddToDict).performClick();
        assertEquals(0, userWord(1062).getLevel());
        assertEquals(9, userWord(1083).getLevel());
        assertEquals(0, userWord(1062).getLatestUserDictWordOps().getRecitingStatus());
        assertEquals(100, userWord(1083).getLatestUserDictWordOps().getRecitingStatus());
        assertTrue(learnTabFlagged());
    }

    @Test
    public void myDictionaryListsNewAndFamiliarWordsAndDeletesTheSelectedHereAndOnTheServer() throws Exception {
        openMyDictionary(server, new int[]{1062, 1070}, new int[]{1083});
        // Marking 1070 as a failure word lets the test show later that deleting the word also
        // removes its failure record.
        UserFailureWord.Utils.updateFailureWordInDB(userWord(1070), true);
        showTab(R.id.newWordFragment);
        assertTrue(runUntil(() -> List.of(1062, 1070).equals(listed())));
        showTab(R.id.familiarWordFragment);
        assertTrue(runUntil(() -> List.of(1083).equals(listed())));

        showTab(R.id.newWordFragment);
        ListView list = shownLists().get(0);
        list.findViewById(R.id.deleteMode).performClick();
        runUntil(() -> false, 300);
        View delete = list;
        // The delete button sits outside the list, so the loop climbs the parents until an
        // ancestor contains deleteView.
        while (delete.findViewById(R.id.deleteView) == null) {
            delete = (View) delete.getParent();
        }
        delete = delete.findViewById(R.id.deleteView);
        delete.performClick();
        // Deleting with nothing selected only shows a toast and removes nothing.
        assertEquals("没有选中要删除的单词!", ShadowToast.getTextOfLatestToast());
        // all selected, then one of them unselected: the other stays selected
        list.findViewById(R.id.selectAll).performClick();
        // Child 1 holds 1062 and child 2 holds 1070, as the list left after the delete shows.
        // Unselecting 1062 therefore leaves only 1070 selected.
        list.getChildAt(1).performClick();
        runUntil(() -> false, 300);
        assertFalse(((CheckedTextView) list.getChildAt(1).findViewById(R.id.select)).isChecked());
        assertTrue(((CheckedTextView) list.getChildAt(2).findViewById(R.id.select)).isChecked());
        png(screen(), new File("target/screens/words-my-dictionary.png"));
        // The confirm button is armed before the delete click, because the click holds the main
        // thread until the dialog is answered.
        answerDialog(R.id.positiveButton);
        delete.performClick();
        assertTrue(runUntil(() -> List.of(1062).equals(listed())));
        assertNull(userWord(1070));
        assertEquals(0, DataSupport.count(UserFailureWord.class));
        // The server keeps the new word 1062 and the familiar word 1083, so only the deleted word
        // left both sides.
        assertEquals(Set.of(1062, 1083), WordsServerAccess.vocabulary(server, PHONE));
    }

    @Test
    public void aWordsDialogInMyDictionaryMovesItBetweenNewAndFamiliar() throws Exception {
        openMyDictionary(server, new int[]{1062}, new int[]{1083});
        showTab(R.id.newWordFragment);
        assertTrue(runUntil(() -> List.of(1062).equals(listed())));
        answerDialog(R.id.removeFromHereTextView);
        // Child 1 is the only new word, 1062; the move button in its dialog sends it to the
        // familiar tab at level 9, which empties the new-word list.
        shownLists().get(0).getChildAt(1).performClick();
        assertTrue(runUntil(() -> listed().isEmpty()));
        assertEquals(9, userWord(1062).getLevel());
        showTab(R.id.familiarWordFragment);
        assertTrue(runUntil(() -> List.of(1062, 1083).equals(listed())));

        answerDialog(R.id.removeFromHereTextView);
        // In the familiar tab child 2 holds 1083, the second of 1062 and 1083, and moving it sets
        // level 0 and leaves only 1062 listed.
        shownLists().get(0).getChildAt(2).performClick();
        assertTrue(runUntil(() -> List.of(1062).equals(listed())));
        assertEquals(0, userWord(1083).getLevel());
    }

    @Test
    public void wordCategoriesMoveTheirWordsIntoMyDictionaryAndOutAndAPricedOneIsNotMovable() throws Exception {
        // daily has the 12 ids the word count shows. travel has 9 ids, including 1013, which daily
        // also holds.
        Set<Integer> daily = Set.of(1006, 1007, 1008, 1009, 1010, 1011, 1013, 1017, 1018, 1039, 1047, 1049);
        Set<Integer> travel = Set.of(1023, 1025, 1029, 1051, 1057, 1068, 1095, 1097, 1013);
        // 1008 starts as a new word with source 0, so moving daily in adds only the other 11 words
        // with source 1, while 1008 keeps source 0.
        openMyDictionary(server, new int[]{1008}, new int[0]);
        assertTrue(runUntil(() -> category("影视精选词") != null));
        assertEquals("单词数：12", ((TextView) category("日常高频词").findViewById(R.id.description)).getText().toString());
        assertEquals("移入生词库", toggle("日常高频词"));
        assertNull(toggle("影视精选词"));
        // The priced category shows a price and no move toggle.
        assertEquals("12.50言值", ((TextView) category("影视精选词").findViewById(R.id.priceTextView)).getText().toString());
        png(screen(), new File("target/screens/words-categories.png"));

        category("日常高频词").findViewById(R.id.removeFromHereTextView).performClick();
        assertTrue(runUntil(() -> "移出生词库".equals(toggle("日常高频词"))));
        Set<Integer> added = new TreeSet<>(daily);
        added.remove(1008);
        assertEquals(added, wordsFrom(1));
        assertEquals(0, userWord(1008).getSource());
        assertEquals(daily, WordsServerAccess.vocabulary(server, PHONE));

        // a second category asks first, then takes the first one's place
        answerDialog(R.id.positiveButton);
        category("旅行必备词").findViewById(R.id.removeFromHereTextView).performClick();
        assertTrue(runUntil(() -> "移出生词库".equals(toggle("旅行必备词")) && "移入生词库".equals(toggle("日常高频词"))));
        assertEquals(Set.of(), wordsFrom(1));
        assertEquals(travel, wordsFrom(2));
        assertEquals(0, userWord(1008).getSource());
        Set<Integer> onServer = new TreeSet<>(travel);
        onServer.add(1008);
        assertEquals(onServer, WordsServerAccess.vocabulary(server, PHONE));

        // Moving travel out removes its words locally and on the server, leaving only 1008 with
        // source 0.
        category("旅行必备词").findViewById(R.id.removeFromHereTextView).performClick();
        assertTrue(runUntil(() -> "移入生词库".equals(toggle("旅行必备词"))));
        assertEquals(Set.of(), wordsFrom(2));
        assertEquals(Set.of(1008), WordsServerAccess.vocabulary(server, PHONE));
        assertEquals(0, userWord(1008).getSource());
    }

    private static BaseDictWord localWord(String word) {
        // Returns the first stored row with that spelling, or null; the launch test uses it both
        // to wait for the download and to read it.
        List<BaseDictWord> found = DataSupport.where("word = ?", word).find(BaseDictWord.class);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void theDictionarysNewerEntriesJoinItAtLaunchOnce() throws Exception {
        start();
        // After the launch the local dictionary holds quickly with id 1101 and the newer
        // description of famous. appetite is not among the changes, and the preference keeps the
        // server's latest change time in milliseconds.
        assertTrue(runUntil(() -> localWord("quickly") != null));
        assertTrue(runUntil(() -> "adj. 著名的；出名的".equals(localWord("famous").getDescription())));
        assertEquals(1101, localWord("quickly").getWordId());
        assertNull(localWord("appetite"));
        assertEquals(Utility.parseTimeFromServerFormat("2026-06-01 00:00:00").getTimeInMillis(),
                PreferenceUtil.getLongByKey(WordRequest.PREF_LAST_MODIFIED_downloadDictChange, -1L));

        // the next check finds nothing newer and leaves the dictionary as it is
        BaseDictWord famous = localWord("famous");
        // famous is edited locally so that a second download that applied changes would overwrite
        // it. The download returns 0 and the edit survives, showing nothing was applied.
        famous.setDescription("adj. 著名的");
        famous.save();
        assertEquals(0, WordRequest.downloadDictChange());
        assertEquals("adj. 著名的", localWord("famous").getDescription());
        assertEquals(1, DataSupport.where("word = ?", "quickly").find(BaseDictWord.class).size());
    }

    @Test
    public void aPricedWordCategoryGoesThroughTheOrderPaymentDialogAndStaysUnbought() throws Exception {
        // The user starts with no words. The Alipay option is answered automatically and the
        // purchase ends with the purchase_failed toast; after a one-second wait the category still
        // shows its price and no toggle, and it gave no words locally or on the server.
        openMyDictionary(server, new int[0], new int[0]);
        assertTrue(runUntil(() -> category("影视精选词") != null));
        answerDialog(R.id.payViaAliPay);
        category("影视精选词").findViewById(R.id.priceTextView).performClick();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.purchase_failed);
        assertTrue(runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        runUntil(() -> false, 1000);
        assertNull(toggle("影视精选词"));
        assertTrue(category("影视精选词").findViewById(R.id.priceTextView).isShown());
        assertEquals(Set.of(), wordsFrom(3));
        assertEquals(Set.of(), WordsServerAccess.vocabulary(server, PHONE));
    }
}
