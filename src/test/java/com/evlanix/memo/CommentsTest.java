/*
 * Drives the comment dialog of the home feed's first video and the replied-to-me pages through the
 * real app against the replacement server, checking the counts, rows and reply lines that the
 * server's seed produces. Each test first calls startLoggedIn, which stores the decor view in the
 * static root that count() reads. The comment list runs as a BlockDialog modal loop, so its work
 * happens inside whileModal and reaches the list through dialog(). row() looks up a row that is
 * laid out and scrolls the list to a comment that is only in the adapter, so tests poll it with
 * runUntil until a later layout shows it.
 */
package com.evlanix.memo;

import static com.evlanix.memo.ShadowBlockDialog.whileModal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.RepliedToMeDetailedPage;
import com.evlanix.memo.gui.pages.personal.RepliedToMeMsgListPage;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;
import com.evlanix.memo.view.videocomment.ViewParentComment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Comments on a home video and the replies to me, against the replacement server's seed. */
public class CommentsTest extends AppTestBase {
    /** The seed's first home video has 12 comments and 2 replies; the seed user wrote the newest and one reply. */
    static final int SEED_COUNT = 14;

    /**
     * Reassigned by every startLoggedIn call, so count() and the lookups on root see the current
     * test's window only after that call.
     */
    static View root;

    /** Starts the app, logs the seed user in and waits for the home video's operator bar. */
    static View startLoggedIn() throws Exception {
        // The wait covers the feed load. commentTextView is both the comment total and the control
        // that opens the comment dialog, so it has to be on screen before any test taps it.
        Activity a = startMainLoggedIn();
        root = a.getWindow().getDecorView();
        assertTrue(runUntil(() -> root.findViewById(R.id.commentTextView) != null && root.findViewById(R.id.commentTextView).isShown()));
        return root;
    }

    /** The running modal dialog's window. */
    static View dialog() {
        // Reads whichever BlockDialog is current. Inside a nested whileModal, such as the delete
        // confirmation, this is the confirmation's window and not the comment list's, which is how
        // the tests reach R.id.delete.
        return ShadowBlockDialog.window(BlockDialog.getBlockDialog());
    }

    /** The comment rows the dialog's list shows. */
    static List<ViewParentComment> rows() {
        // Only the children the ListView has laid out are returned, not the whole adapter. Every
        // child is cast to ViewParentComment, so a row of any other class would throw
        // ClassCastException.
        List<ViewParentComment> rows = new ArrayList<>();
        ListView list = dialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((ViewParentComment) list.getChildAt(i));
        }
        return rows;
    }

    /** The comment's row; one out of sight is scrolled to, and shows after the next layout. */
    static ViewParentComment row(String content) {
        // The first pass matches on-screen rows by the text they show, so a deleted comment is
        // found by its placeholder text.
        for (ViewParentComment row : rows()) {
            if (text(row, R.id.commentTextView).equals(content)) {
                return row;
            }
        }
        // The second pass searches the adapter's ParentComment items by content and calls
        // setSelection, but still returns null. The row appears only after the looper lays the
        // list out again, which the callers' runUntil provides. With 12 comments, a match at index
        // 11 scrolls there and a later poll finds it. Because the loop does not break, the last
        // matching index wins.
        ListView list = dialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object comment = list.getAdapter().getItem(i);
            if (comment instanceof ParentComment && content.equals(((ParentComment) comment).getContent())) {
                list.setSelection(i);
            }
        }
        return null;
    }

    /** The reply lines under a comment: "A回复B: x". */
    static List<String> replies(View row) {
        List<String> lines = new ArrayList<>();
        // Each child of subCommentListView contributes its replyerTextView text, in child order.
        ViewGroup list = row.findViewById(R.id.subCommentListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(text(list.getChildAt(i), R.id.replyerTextView));
        }
        return lines;
    }

    static void send(View in, String text) throws InterruptedException {
        EditText edit = in.findViewById(R.id.videoCommentEditText);
        // append keeps any reply prefix the app already wrote into the field, such as the one
        // checked after tapping another user's comment. setText would replace it.
        edit.append(text);
        in.findViewById(R.id.sendCommentButton).performClick();
    }

    static String count() {
        // Read as a string because the operator bar shows the total as plain digits.
        return text(root, R.id.commentTextView);
    }

    @Test
    public void aCommentAndAReplyAreSentPraisedOnceAndMyCommentDeletedAfterConfirming() throws Exception {
        startLoggedIn();
        // The count moves with each step: 14 from the seed, 15 after the new comment, 16 after the
        // reply (replies add to the total), and back to 15 once the own comment is deleted.
        assertEquals(String.valueOf(SEED_COUNT), count());
        // Tapping the count opens the comment dialog. The block runs while its modal loop is
        // active, so every lookup inside goes through dialog().
        whileModal(root.findViewById(R.id.commentTextView), () -> {
            assertTrue(runUntil(() -> row("Great video, thanks!") != null));
            send(dialog(), "Hello from the test");
            assertTrue(runUntil(() -> row("Hello from the test") != null));
            assertEquals(String.valueOf(SEED_COUNT + 1), count());

            // another user's comment: a reply to its writer
            assertTrue(runUntil(() -> row("Great video, thanks!") != null));
            // Tapping the body of another user's comment fills the edit box with a reply prefix
            // naming that writer, which the next assertion checks.
            row("Great video, thanks!").findViewById(R.id.bgLayout).performClick();
            EditText edit = dialog().findViewById(R.id.videoCommentEditText);
            assertEquals("回复旅行口语:", edit.getText().toString());
            send(dialog(), "Thanks!");
            assertTrue(runUntil(() -> row("Great video, thanks!") != null && replies(row("Great video, thanks!")).contains("小明回复旅行口语: Thanks!")));
            assertEquals(String.valueOf(SEED_COUNT + 2), count());

            // praise counts once
            assertTrue(runUntil(() -> row("收藏了") != null));
            // Clicked twice, and the box is checked after each click, yet the count that follows
            // is 1, so the second praise adds nothing.
            for (int i = 0; i < 2; i++) {
                row("收藏了").findViewById(R.id.praseMarkTextView).performClick();
                assertTrue(runUntil(() -> ((CheckedTextView) row("收藏了").findViewById(R.id.praseMarkTextView)).isChecked()));
            }
            assertEquals("1", text(row("收藏了"), R.id.praseMarkTextView));

            // my own comment: asks first, then shows as deleted
            assertTrue(runUntil(() -> row("Hello from the test") != null));
            // Tapping the own comment opens a second modal, the confirmation. Inside it dialog()
            // is the confirmation's window, and its delete button ends it.
            whileModal(row("Hello from the test").findViewById(R.id.bgLayout), () -> dialog().findViewById(R.id.delete).performClick());
            assertTrue(runUntil(() -> row("该评论已被删除") != null));
            png(dialog(), new File("target/screens/comments.png"));
            // Polled rather than asserted once, because the bar's total is updated after the list
            // already shows the deletion.
            assertTrue(runUntil(() -> String.valueOf(SEED_COUNT + 1).equals(count())));
        });
    }

    @Test
    public void onlyMyOwnCommentAsksToBeDeletedAndADeletedOneTakesNoPraiseOrReply() throws Exception {
        startLoggedIn();
        whileModal(root.findViewById(R.id.commentTextView), () -> {
            assertTrue(runUntil(() -> row("这个视频我看了三遍") != null));
            // another's comment opens no confirmation
            BlockDialog comments = BlockDialog.getBlockDialog();
            assertTrue(runUntil(() -> row("收藏了") != null));
            row("收藏了").findViewById(R.id.bgLayout).performClick();
            assertTrue(BlockDialog.getBlockDialog() == comments);
            // mine does; cancelling keeps it
            whileModal(row("这个视频我看了三遍").findViewById(R.id.bgLayout), () -> assertNotNull(dialog().findViewById(R.id.delete)));
            assertTrue(runUntil(() -> row("这个视频我看了三遍") != null));
            whileModal(row("这个视频我看了三遍").findViewById(R.id.bgLayout), () -> dialog().findViewById(R.id.delete).performClick());
            assertTrue(runUntil(() -> row("该评论已被删除") != null));
            // its replies stay; a tap or a praise only says it is deleted
            assertEquals(1, replies(row("该评论已被删除")).size());
            row("该评论已被删除").findViewById(R.id.praseMarkTextView).performClick();
            assertEquals("该评论已被删除!", ShadowToast.getTextOfLatestToast());
            row("该评论已被删除").findViewById(R.id.bgLayout).performClick();
            assertTrue(BlockDialog.getBlockDialog() == comments);
            assertEquals("0", text(row("该评论已被删除"), R.id.praseMarkTextView));
        });
    }

    @Test
    public void theCommentsPageInTenAtATimeNewestFirst() throws Exception {
        startLoggedIn();
        whileModal(root.findViewById(R.id.commentTextView), () -> {
            ListView list = dialog().findViewById(R.id.listView);
            // The first page holds 10 of the seed's 12 comments. The newest comment, the seed
            // user's, is first.
            assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
            assertEquals("这个视频我看了三遍", text(rows().get(0), R.id.commentTextView));
            // Selecting index 9, the last loaded row, makes the list ask for the next page: 10 + 2
            // gives 12. Selecting 11 then scrolls the oldest comment into view.
            list.setSelection(9);
            assertTrue(runUntil(() -> list.getAdapter().getCount() == 12));
            list.setSelection(11);
            assertTrue(runUntil(() -> row("Nice!") != null));
        });
    }

    @Test
    public void aReplyToMeIsListedItsBadgeClearsAndItsCommentTakesMyReply() throws Exception {
        startLoggedIn();
        // the unread reply marks the Me tab once the app asks for its events again (every 5 minutes)
        View meTab = ((ViewGroup) root.findViewById(R.id.checkableImageViewRadioGroup)).getChildAt(MainPage.ME_TAB);
        // The clock is moved with idleFor directly because runUntil moves it only 50 ms per pass
        // and sleeps 10 ms each time. Five minutes would take 6000 passes, at least 60 s of real
        // time, which is past its 20 s limit.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertTrue(runUntil(() -> meTab.findViewById(R.id.badge).isShown()));
        selectTab(root, MainPage.ME_TAB);
        View bar = root.findViewById(R.id.repliedToMeBar);
        // The bar's description carries the unread count, 1 from the seed. At the end of the test
        // it is empty once the reply has been opened.
        assertTrue(runUntil(() -> text(bar, R.id.descTextView).contains("1")));
        bar.performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RepliedToMeMsgListPage));
        View page = PageActivity.getCurrentPage().getView();
        ListView list = page.findViewById(R.id.listView);
        assertTrue(runUntil(() -> list.getChildCount() == 1));
        assertEquals("多看几遍就会了", text(list.getChildAt(0), R.id.commentTextView));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RepliedToMeDetailedPage));
        View detail = PageActivity.getCurrentPage().getView();
        assertTrue(runUntil(() -> text(detail, R.id.commentTextView).equals("这个视频我看了三遍")));
        assertEquals("回复电影英语:", ((EditText) detail.findViewById(R.id.videoCommentEditText)).getText().toString());
        send(detail, "我会的");
        assertTrue(runUntil(() -> replies(detail.findViewById(R.id.viewParentComment)).contains("小明回复电影英语: 我会的")));
        assertTrue(detail.findViewById(R.id.goVideoButton).isShown());
        png(PageActivity.getCurrentPage().getView().getRootView(), new File("target/screens/replied-to-me.png"));
        // Two back presses leave the detail page and then the list page, returning to MainPage.
        PageActivity.getCurrentPage().getActivity().onBackPressed();
        PageActivity.getCurrentPage().getActivity().onBackPressed();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && text(bar, R.id.descTextView).isEmpty()));
    }

    @Test
    public void aReplyToMesGoToVideoPlaysTheCommentedVideo() throws Exception {
        startLoggedIn();
        selectTab(root, MainPage.ME_TAB);
        root.findViewById(R.id.repliedToMeBar).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RepliedToMeMsgListPage));
        ListView list = PageActivity.getCurrentPage().getView().findViewById(R.id.listView);
        assertTrue(runUntil(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RepliedToMeDetailedPage));
        View detail = PageActivity.getCurrentPage().getView();
        assertTrue(runUntil(() -> text(detail, R.id.commentTextView).equals("这个视频我看了三遍")));
        detail.findViewById(R.id.goVideoButton).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof com.evlanix.memo.gui.pages.videoplayer.PortraitVideoPlayPageV3));
        // The player page receives the video as the "MemoVideoInfo" argument, and its id and title
        // identify the video the replied comment belongs to.
        com.evlanix.memo.modal.beans.MemoVideoInfo played = (com.evlanix.memo.modal.beans.MemoVideoInfo)
                PageActivity.getCurrentPage().getArguments().get("MemoVideoInfo");
        assertEquals(201, played.getId());
        assertEquals("Good morning", played.getTitle());
        png(PageActivity.getCurrentPage().getView().getRootView(), new File("target/screens/replied-to-me-video.png"));
    }
}
