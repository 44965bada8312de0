package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.config.UserConfig;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordListPage;
import com.evlanix.memo.gui.pages.userfailureword.UserFailureWordsTestPage;
import com.evlanix.memo.modal.WordLearningRequest;
import com.evlanix.memo.modal.WordRequest;
import com.evlanix.memo.modal.beans.VideoInfoX;
import com.evlanix.memo.modal.beans.words.UserDictWord;
import com.evlanix.memo.modal.beans.words.UserDictWordOps;
import com.evlanix.memo.modal.beans.words.UserFailureWord;
import com.evlanix.memo.task.UserWordTask;
import com.evlanix.memo.task.VideoWordTask;
import com.evlanix.net.HttpClient;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import memoserver.LearnRoutes;

import org.junit.After;
import org.junit.Test;
import org.litepal.crud.DataSupport;

import static org.robolectric.Shadows.shadowOf;

/**
 * Learning and review: the Learn tab with the words due by the reciting schedule, the answers, the sync with
 * the server and the failure words, from the app's start and the seed user's login. The seed user's vocabulary
 * (LearnRoutes) holds morning, apple (no review video) and thank due now, in that order, beautiful reviewed an hour
 * ago at level 4, and worry mastered.
 */
public class LearningTest extends AppTestBase {
    private static final int MORNING = 1070, APPLE = 1001, THANK = 1093, BEAUTIFUL = 1012, WORRY = 1100;
    private Activity activity;

    /** The learning mode is a preference the app caches in a static: the next test starts in the video mode again. */
    @After
    public void backToTheVideoMode() {
        if (UserConfig.isOldLearningMode()) {
            UserConfig.toggleLearningMode();
        }
    }

    /** The start, the seed user's login and the vocabulary the login loads from the server. */
    private void startLoggedIn() throws Exception {
        activity = launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && tasksIdle()));
        logIn();
        assertTrue(runUntil(() -> DataSupport.count(UserDictWord.class) == 5 && tasksIdle()));
    }

    /** Taps the Learn tab, then, for the card mode, the mode switch; waits for the first word's card. */
    private void openLearnTab(boolean cardMode) throws Exception {
        ((ViewGroup) shown(R.id.checkableImageViewRadioGroup)).getChildAt(MainPage.LEARN_TAB).performClick();
        assertTrue(runUntil(() -> "morning".equals(text(R.id.name))));
        if (cardMode) {
            tap(R.id.changeModeTextView);
            assertTrue(runUntil(() -> shown(R.id.viewWordCardInLearning) != null && "morning".equals(text(R.id.name))));
        }
    }

    /** The first view with the id that the user sees. */
    private View shown(int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, int id, List<View> into) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v.getId() == id) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    private String text(int id) {
        View v = shown(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private void tap(int id) {
        View v = shown(id);
        assertNotNull("nothing shown with id " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag on the view: down at the first y, moves through the others, up at the last. */
    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, action, v.getWidth() / 2f, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    /** The pulled view settles at the top, frame by frame as the layout draws (each turn here draws a frame). */
    private static boolean settles(View layout, View pulled, int top) throws InterruptedException {
        return runUntil(() -> {
            layout.computeScroll();
            return pulled.getTop() == top;
        }, 3_000);
    }

    private static UserDictWord local(int wordId) {
        return DataSupport.where("wordid = " + wordId).findFirst(UserDictWord.class);
    }

    private Map<String, Object> onServer(int wordId) {
        return LearnRoutes.vocabulary(server, PHONE).get(wordId);
    }

    private static int firstBoundWord(VideoInfoX x) {
        return x.getSubtitle().getBindWords().get(0).getWordId();
    }

    @Test
    public void theLearnTabPlaysTheFirstDueWordsReviewVideoAndShowsItsCardAfterTheSwitch() throws Exception {
        activity = launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && tasksIdle()));
        logIn();
        openLearnTab(false);                                    // at once: the vocabulary comes after the first schedule
        assertNotNull(shown(R.id.viewPagerItem2InLearningPage));
        assertEquals("大家早上好。", text(R.id.cnSubtitleTextView));   // video 201, which binds morning
        assertEquals("还有 3 个单词待复习，预计需要 3 天", text(R.id.remainDaysTipsTextView));
        png(activity.getWindow().getDecorView(), new File("target/screens/learn-video.png"));

        // the video pulled up shows the word's card below it, and a last small move down leaves it open; pushed back
        // down it closes
        View pull = shown(R.id.pullToShowLayout), video = shown(R.id.videoXPlayerInLearning);
        int card = pull.findViewById(R.id.wordCardInLearning).getHeight(), y = pull.getHeight() / 4;
        drag(pull, y + card, y + card - 40, y - 40, y - 30);
        assertTrue(settles(pull, video, -card));
        drag(pull, y, y + 40, y + 240);
        assertTrue(settles(pull, video, 0));

        tap(R.id.changeModeTextView);
        assertTrue(runUntil(() -> shown(R.id.viewWordCardInLearning) != null));
        assertEquals("morning", text(R.id.name));
        assertNull(shown(R.id.viewPagerItem2InLearningPage));
        png(activity.getWindow().getDecorView(), new File("target/screens/learn-card.png"));
    }

    @Test
    public void knownNotKnownAndFamiliarMoveTheLevelsAndGoOnUntilTheLastRecalculatesToTheEmptyPage() throws Exception {
        startLoggedIn();
        openLearnTab(true);
        tap(R.id.addToDict);                                    // morning: known
        assertTrue(runUntil(() -> "apple".equals(text(R.id.name))));
        tap(R.id.notAddToDict);                                 // apple: not known
        assertTrue(runUntil(() -> "thank".equals(text(R.id.name))));
        assertEquals("1", text(R.id.wordsCountTextView));
        tap(R.id.removeFromHereTextView);                       // thank: to the familiar words
        assertTrue(runUntil(() -> shown(R.id.wordLearningEmptyTitle) != null));
        tap(R.id.changeModeTextView);                           // nothing due in either mode
        assertTrue(runUntil(() -> shown(R.id.wordLearningEmptyTitle) != null && shown(R.id.name) == null));

        assertEquals(1, local(MORNING).getLevel());
        assertEquals(1, local(APPLE).getLevel());
        assertEquals(9, local(THANK).getLevel());
        List<UserFailureWord> failures = DataSupport.findAll(UserFailureWord.class);
        assertEquals(1, failures.size());
        assertEquals(APPLE, failures.get(0).getWordId());
        assertTrue(runUntil(() -> (Integer) onServer(THANK).get("rememberedTimes") == 9));   // the empty page sends them
    }

    @Test
    public void answersGoToTheServerEveryThreeMinutesWhileShownAndOnHideAndTheReviewStatusComesBack() throws Exception {
        startLoggedIn();
        openLearnTab(true);
        tap(R.id.addToDict);                                    // morning: known
        assertTrue(runUntil(() -> "apple".equals(text(R.id.name))));
        assertEquals(0, onServer(MORNING).get("rememberedTimes"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(runUntil(() -> (Integer) onServer(MORNING).get("rememberedTimes") == 1
                && DataSupport.count(UserDictWordOps.class) == 0));
        assertTrue(runUntil(() -> "1次".equals(text(R.id.todayRememberTextView))));

        tap(R.id.notAddToDict);                                 // apple: not known
        assertTrue(runUntil(() -> "thank".equals(text(R.id.name))));
        ((ViewGroup) shown(R.id.checkableImageViewRadioGroup)).getChildAt(MainPage.MAIN_TAB).performClick();
        assertTrue(runUntil(() -> (Integer) onServer(APPLE).get("rememberedTimes") == 1
                && (Integer) onServer(APPLE).get("reviewTimes") == 3));
    }

    @Test
    public void aLaunchReloadsTheVocabularyWhenItsHashDiffersFromTheServers() throws Exception {
        startLoggedIn();
        Map<Integer, Map<String, Object>> vocabulary = LearnRoutes.vocabulary(server, PHONE);
        Map<String, Object> beautiful = vocabulary.get(BEAUTIFUL);
        beautiful.put("rememberedTimes", 6);                    // same words, same hash: nothing reloads
        vocabulary.remove(WORRY);                               // another device removed one
        activity.finish();
        activity = launch();
        assertTrue(runUntil(() -> DataSupport.count(UserDictWord.class) == 4));
        assertNull(local(WORRY));
        assertEquals(6, local(BEAUTIFUL).getLevel());
    }

    @Test
    public void failureWordsListAndItsTestWhereAKnownWordLeavesTheListUntilItIsEmpty() throws Exception {
        startLoggedIn();
        openLearnTab(true);
        tap(R.id.notAddToDict);                                 // morning: not known
        assertTrue(runUntil(() -> "apple".equals(text(R.id.name)) && "1".equals(text(R.id.wordsCountTextView))));
        tap(R.id.wordsCountTextView);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserFailureWordListPage && "morning".equals(text(R.id.name))));
        tap(R.id.tryAgainTextView);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserFailureWordsTestPage && "morning".equals(text(R.id.name))));
        png(activity.getWindow().getDecorView(), new File("target/screens/failure-test.png"));
        tap(R.id.addToDict);                                    // known now: leaves the failure words
        assertTrue(runUntil(() -> shown(R.id.emptyView) != null));
        assertEquals(0, DataSupport.count(UserFailureWord.class));
        activity.onBackPressed();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof UserFailureWordListPage && shown(R.id.viewEmpty) != null));
    }

    // ---- the rules the jobs rest on

    @Test
    public void theScheduleHoldsTheWordsDueByTheirLevelsIntervalLongestOverdueFirstEachWithItsReviewVideo() throws Exception {
        startLoggedIn();
        List<VideoInfoX> schedule = WordLearningRequest.calculateRecitingSchedule(activity);
        assertEquals(3, schedule.size());
        assertEquals(MORNING, firstBoundWord(schedule.get(0)));
        assertEquals(201, schedule.get(0).getVideoInfo().getId());
        assertEquals(APPLE, firstBoundWord(schedule.get(1)));
        assertNull(schedule.get(1).getVideoInfo());              // no video binds apple: the placeholder
        assertEquals(THANK, firstBoundWord(schedule.get(2)));
        assertEquals(202, schedule.get(2).getVideoInfo().getId());

        UserDictWord beautiful = local(BEAUTIFUL);                // level 4: due one day after
        beautiful.setLastRememberTime(System.currentTimeMillis() - 50 * 3600_000L);
        beautiful.save();
        UserDictWord worry = local(WORRY);                        // mastered: never due
        worry.setLastRememberTime(0);
        worry.save();
        schedule = WordLearningRequest.calculateRecitingSchedule(activity);
        assertEquals(4, schedule.size());
        assertEquals(BEAUTIFUL, firstBoundWord(schedule.get(0)));
    }

    @Test
    public void anAnswerMovesTheLevelByTheRuleAndIsSavedOnlyWhenTheWordWasDue() throws Exception {
        startLoggedIn();
        UserDictWord word = new UserDictWord();
        int[][] moves = {{0, -1, 0}, {0, 1, 1}, {8, 1, 9}, {9, 1, 9}, {4, -1, 3}, {4, 0, 4}, {3, 100, 9}, {7, -100, 0}};
        for (int[] move : moves) {
            word.setLevel(move[0]);
            UserDictWord.Utils.addPendingRecitingStatus(word, move[1], false);
            assertEquals(move[0] + " by " + move[1], move[2], word.getLevel());
        }

        UserDictWord beautiful = UserWordTask.findUserWordByWordIdSync(BEAUTIFUL, true);   // reviewed an hour ago, not due
        VideoWordTask.updateVideoWordReciteStatus(beautiful, false);
        assertEquals(4, local(BEAUTIFUL).getLevel());
        assertEquals(0, DataSupport.count(UserDictWordOps.class));
        assertEquals(1, DataSupport.count(UserFailureWord.class));
        UserDictWord apple = UserWordTask.findUserWordByWordIdSync(APPLE, true);             // due
        VideoWordTask.updateVideoWordReciteStatus(apple, true);
        assertEquals(3, local(APPLE).getLevel());
        assertEquals(1, DataSupport.count(UserDictWordOps.class));
    }

    @Test
    public void theVocabularyHashMatchesTheServersForTheSameWordsOnly() throws Exception {
        startLoggedIn();
        assertEquals(0, WordRequest.getUsrVocabMd5Hex());
        DataSupport.deleteAll(UserDictWord.class, "wordid = " + WORRY);
        assertEquals(-1, WordRequest.getUsrVocabMd5Hex());
        LearnRoutes.vocabulary(server, PHONE).remove(WORRY);
        assertEquals(0, WordRequest.getUsrVocabMd5Hex());
        DataSupport.deleteAll(UserDictWord.class);                // an empty vocabulary always loads
        assertEquals(-1, WordRequest.getUsrVocabMd5Hex());
    }

    @Test
    public void recordedAnswersGoUpInBatchesOfAHundredAndStayWhenTheServerRefuses() throws Exception {
        startLoggedIn();
        UserWordTask.saveWordToUserDict(5000, 9).delete();        // a word removed again: its record is dropped, not sent
        for (int id = 2001; id <= 2150; id++) {
            UserWordTask.saveWordToUserDict(id, 0);                // new words record status 0
        }
        assertEquals(151, DataSupport.count(UserDictWordOps.class));

        HttpClient.instance().getCookieStore().clear();          // logged out on the server's side
        assertEquals(-1, WordRequest.submitRecitingInfos().code);
        assertEquals(150, DataSupport.count(UserDictWordOps.class));

        logIn();
        WordRequest.SubmitRecitingInfoResult result = WordRequest.submitRecitingInfos();
        assertEquals(0, result.code);
        assertEquals(0, DataSupport.count(UserDictWordOps.class));
        assertEquals(155, LearnRoutes.vocabulary(server, PHONE).size());
        assertNull(onServer(5000));
        assertEquals(153, result.wordMemoStatusBean.getWordCountToReview());   // the new words are due at once
    }
}
