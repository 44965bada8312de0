/*
 * Exercises the Me tab, the balance and recharge page, the JP-time page with its level goods and
 * daily tasks, the order pay dialog, the sign-record link, the share targets and the red envelope,
 * checking toasts, page classes and the seed user's state in `server.users`. Modal dialogs block
 * the main thread inside their own loop, so `answer` starts a helper thread that polls for the
 * latest dialog through `onMain` and runs each `Step` in it. `answer` must therefore be called
 * before the click that opens the dialog. Outcomes are read from the latest toast, which means
 * only the most recent message counts.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.gui.pages.RedEnvelopePage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.JPTimePage;
import com.evlanix.memo.gui.pages.personal.MyBankAccountPage;
import com.evlanix.memo.gui.pages.personal.MySignRecordPage;
import com.evlanix.memo.interfaces.js.NativeShareInterfaces;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and recharge, JP time, order payment, daily sign-in, sharing and the red envelope. */
public class PaymentTest extends AppTestBase {
    /**
     * Only the most recent toast is compared. With no toast, `equals(null)` gives false.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app, logs the seed user in and opens the Me tab. */
    private static void openMe() throws Exception {
        startMainLoggedIn();
        tapTab(page(), MainPage.ME_TAB);
        // Waits until the account bar is both present and shown, so the Me tab has been laid out
        // before the test clicks it.
        assertTrue(runUntil(() -> page().findViewById(R.id.myAccountBar) != null
                && page().findViewById(R.id.myAccountBar).isShown()));
    }

    /**
     * One action on a shown dialog. It may throw checked exceptions so that assertions and
     * screenshot writing fit inside it.
     */
    interface Step {
        void run(Dialog dialog) throws Exception;
    }

    /**
     * Answers the modal dialogs to come, one step each, from a helper thread: a step waits for a shown and laid out
     * dialog holding a view with its id, then runs on the main thread inside that dialog's loop (a failed step leaves
     * the dialog unanswered, which fails the test).
     */
    static void answer(Object... idsAndSteps) {
        Thread t = new Thread(() -> {
            try {
                // Arguments alternate: an `Integer` view id, then the `Step` to run once a dialog
                // holding that id shows. Steps run strictly in order.
                for (int i = 0; i < idsAndSteps.length; i += 2) {
                    int id = (Integer) idsAndSteps[i];
                    Step step = (Step) idsAndSteps[i + 1];
                    // Each step gets 20 s from the moment it starts waiting, and the check is
                    // polled every 20 ms.
                    long end = System.currentTimeMillis() + 20_000;
                    while (System.currentTimeMillis() < end && !onMain(() -> {
                        Dialog d = ShadowDialog.getLatestDialog();
                        // The latest dialog must be showing, contain the id and have a non-zero
                        // width. The width check waits for layout so that clicks and screenshots
                        // act on a measured window.
                        if (d == null || !d.isShowing() || d.findViewById(id) == null || d.getWindow().getDecorView().getWidth() == 0) {
                            return false;
                        }
                        step.run(d);
                        return true;
                    })) {
                        Thread.sleep(20);
                    }
                }
            } catch (Exception e) {
                // Any failure ends the thread and the remaining steps are skipped, so the dialog
                // stays open and the test's own wait fails.
                e.printStackTrace();
            }
        });
        // As a daemon thread, a helper still waiting on a dialog that never came does not keep the
        // JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** A step that clicks the view with this id. */
    static Step click(int id) {
        // `answer` runs the step only after finding this id in the dialog, so the lookup here
        // finds a view.
        return d -> d.findViewById(id).performClick();
    }

    /** The seed user as the replacement server keeps it. */
    private Map<String, Object> seedUser() {
        // Returns the server's map for the seed user, so `put` on it changes what the server
        // answers afterwards.
        return server.users.get(PHONE);
    }

    /** From the Me tab to the JP-time page, with its goods and tasks shown. */
    private static void openJPTime() throws Exception {
        openMe();
        page().findViewById(R.id.jpTimeBar).performClick();
        // Three children in `levelGoodsLayout` mean the level goods have loaded. The tests later
        // index them as 0 and 1.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof JPTimePage
                && ((ViewGroup) page().findViewById(R.id.levelGoodsLayout)).getChildCount() == 3));
    }

    @Test
    public void rechargeCreatesTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        openMe();
        page().findViewById(R.id.myAccountBar).performClick();
        // Three grid children mean the recharge options have loaded.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MyBankAccountPage
                && ((GridView) page().findViewById(R.id.couponItemsGridView)).getChildCount() == 3));
        // The seed user's balance is 20.00.
        assertTrue(runUntil(() -> "20.00".equals(((TextView) page().findViewById(R.id.accoutBalanceTextView)).getText().toString())));
        png(PageActivity.getCurrentPage().getActivity().getWindow().getDecorView(), new File("target/screens/bank.png"));
        GridView grid = page().findViewById(R.id.couponItemsGridView);
        // Registered before the item click because that click opens the modal payment dialog.
        answer(R.id.alipayLayout, click(R.id.alipayLayout));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The failure toast shows that the order was created but left unpaid.
        assertTrue(runUntil(() -> toast(string(R.string.purchase_failed))));
    }

    @Test
    public void jpTimeShowsTheLevelFromTheWatchingTimeAndADoneTaskIsClaimedOnce() throws Exception {
        seedUser().put("watchingTime", 400); // what the video routes count on play
        openJPTime();
        View root = page();
        assertEquals("已浸泡400s", text(root, R.id.jpTimeTv));
        assertEquals("青铜会员", text(root, R.id.levelTv));
        // 400 s of 600 s toward the next level gives 400 * 100 / 600 = 66.67, shown as a progress
        // of 66.
        assertEquals("600s", text(root, R.id.jpTimeThresTv));
        assertEquals(66, ((ProgressBar) root.findViewById(R.id.progressBar)).getProgress());
        png(root.getRootView(), new File("target/screens/jptime.png"));
        ViewGroup tasks = root.findViewById(R.id.dailyTaskLayout);
        assertEquals("未完成", text(tasks.getChildAt(1), R.id.statusTv));
        // Tapping a task that is not done does nothing visible and leaves task 0 as it was.
        tasks.getChildAt(1).findViewById(R.id.statusTv).performClick();
        assertEquals("领取", text(tasks.getChildAt(0), R.id.statusTv));
        tasks.getChildAt(0).findViewById(R.id.statusTv).performClick();
        // Claiming task 0 adds 60 s: 400 + 60 = 460 on the page.
        assertTrue(runUntil(() -> toast("领取奖励成功!") && "已浸泡460s".equals(text(root, R.id.jpTimeTv))));
        View claimed = tasks.getChildAt(0).findViewById(R.id.statusTv);
        assertEquals("已领取", ((TextView) claimed).getText().toString());
        assertFalse(claimed.isEnabled());
        int toasts = ShadowToast.shownToastCount();
        claimed.performClick();
        // No new toast within 2 s: the claimed, disabled button does not claim again.
        assertFalse(runUntil(() -> ShadowToast.shownToastCount() > toasts, 2_000));
        // The server also kept 460, so the reward was counted once.
        assertEquals(460, ((Number) seedUser().get("watchingTime")).intValue());
    }

    @Test
    public void theOrderPayDialogOffersTheBalanceOnlyWhenItCoversThePriceAndThePasswordMustBeGiven() throws Exception {
        openJPTime();
        ViewGroup goods = page().findViewById(R.id.levelGoodsLayout);
        // 18 yuan, the balance (20) covers it: the password dialog refuses an empty password, the payment ends unpaid
        answer(R.id.payViaBalance, (Step) d -> {
                    assertTrue(text(d.getWindow().getDecorView(), R.id.payViaBalanceValue).endsWith("20"));
                    png(d.getWindow().getDecorView(), new File("target/screens/orderpay.png"));
                    d.findViewById(R.id.payViaBalance).performClick();
                },
                R.id.passwordEditText, click(R.id.confirm),
                R.id.passwordEditText, (Step) d -> {
                    assertTrue(toast("please input your password!"));
                    png(d.getWindow().getDecorView(), new File("target/screens/password.png"));
                    ((TextView) d.findViewById(R.id.passwordEditText)).setText(PASSWORD);
                    d.findViewById(R.id.confirm).performClick();
                });
        // Goods 0 is the 18-yuan item from the comment above.
        goods.getChildAt(0).findViewById(R.id.payTv).performClick();
        assertTrue(runUntil(() -> toast("余额支付暂不可用，订单未支付")));
        // 45 yuan: the balance falls short, and choosing it leads to the recharge page
        answer(R.id.payViaBalance, (Step) d -> {
            assertEquals("免费充值", text(d.getWindow().getDecorView(), R.id.payViaBalanceValue));
            d.findViewById(R.id.payViaBalance).performClick();
        });
        // Goods 1 is the 45-yuan item, which the balance of 20 does not cover.
        goods.getChildAt(1).findViewById(R.id.payTv).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MyBankAccountPage && toast("您的余额不足!")));
        // Returns to the JP-time page so that `goods` is attached again for the next click.
        PageActivity.goPreviousPage();
        // WeChat: the stand-in is not installed, and the order stays unpaid
        answer(R.id.payViaWeChat, click(R.id.payViaWeChat));
        goods.getChildAt(1).findViewById(R.id.payTv).performClick();
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
    }

    /** The first view with this id that shows on the screen. */
    private static View shown(View v, int id) {
        // `getGlobalVisibleRect` also requires part of the view to be on screen, which skips views
        // that are shown but scrolled or paged off.
        if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        // Depth-first; the first match in layout order wins, and null means none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the app with the seed user logged in; the "more" button of the home video. */
    private static View openHomeMore() throws Exception {
        startMainLoggedIn();
        // The home video's "more" button appears once the home content has loaded.
        assertTrue(runUntil(() -> shown(page().getRootView(), R.id.moreTextView) != null));
        return shown(page().getRootView(), R.id.moreTextView);
    }

    @Test
    public void signingInFromTheHomeVideoAsksTheServerThenWeChatWhichIsNotInstalled() throws Exception {
        View more = openHomeMore();
        answer(R.id.shareToFriendCircle, click(R.id.shareToFriendCircle));
        more.performClick();
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
        // The seed user's `rechargeLog` on the server holds two entries after this flow.
        assertEquals(2, ((List<?>) seedUser().get("rechargeLog")).size());
    }

    @Test
    public void theSignRecordLinkShowsTheServersRecordsAndTheSignRule() throws Exception {
        // The startup notice points at the sign-record link; its neutral button opens it.
        server.startupNotify = new HashMap<>(Map.of("title", "打卡赚红包", "description", "每天打卡领红包",
                "url", "wordsvideo://mobile.service.example/wordsvideo/inapp/signrecord"));
        startMainLoggedIn();
        answer(R.id.neutralButton, click(R.id.neutralButton));
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MySignRecordPage));
        ListView list = page().findViewById(R.id.signRechargeInfoListView);
        // Counts the adapter's rows minus its header views, so 2 means two records.
        assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2));
        png(page().getRootView(), new File("target/screens/signrecord.png"));
        AtomicBoolean ruleShown = new AtomicBoolean();
        answer(R.id.signRuleImageView, (Step) d -> {
            ruleShown.set(true);
            d.findViewById(R.id.signRuleImageView).performClick();
        });
        ((MySignRecordPage) PageActivity.getCurrentPage()).getCollapsingView().performClick();
        assertTrue(ruleShown.get());
    }

    @Test
    public void sharingTheAppFromMeRunsEachTargetToItsStandInsAnswer() throws Exception {
        openMe();
        View bar = page().findViewById(R.id.shareAppToBar);
        // Each share target gets its own `answer`, registered before the click that opens the
        // share dialog.
        answer(R.id.qzone, click(R.id.qzone));
        bar.performClick();
        assertTrue(runUntil(() -> toast("分享取消!")));
        answer(R.id.shareToFriendCircle, click(R.id.shareToFriendCircle));
        bar.performClick();
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
    }

    @Test
    public void theHomeMoreDialogSharesToEachTarget() throws Exception {
        View more = openHomeMore();
        answer(R.id.qq, click(R.id.qq));
        more.performClick();
        assertTrue(runUntil(() -> toast("分享取消!")));
        answer(R.id.shareToWeChat, click(R.id.shareToWeChat));
        more.performClick();
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
    }

    @Test
    public void theRedEnvelopeButtonsShareToTheTargetEachNames() throws Exception {
        View more = openHomeMore();
        // The red-envelope entry in the "more" dialog opens the red-envelope page instead of
        // sharing.
        answer(R.id.redEnvelope, click(R.id.redEnvelope));
        more.performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof RedEnvelopePage));
        png(page().getRootView(), new File("target/screens/redenvelope.png"));
        // The page's own buttons share directly, without a dialog, so no `answer` is needed.
        page().findViewById(R.id.shareToQQ).performClick();
        assertTrue(runUntil(() -> toast("分享取消!")));
        page().findViewById(R.id.shareToWeChat).performClick();
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
    }

    @Test
    public void aWebPagesWeiboShareComesBackThroughWeibosResponseActivityToThePage() throws Exception {
        server.startupNotify = new HashMap<>(Map.of("title", "邀请有礼", "description", "分享给好友",
                "url", "https://mobile.service.example/mobile/share_pages/invite.html"));
        startMainLoggedIn();
        answer(R.id.neutralButton, click(R.id.neutralButton));
        // The startup notice's neutral button opens its web URL in a `CommonWebViewPageV3`.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof CommonWebViewPageV3 && page() != null));
        WebView web = page().findViewById(R.id.webView);
        // The JavaScript interface is taken from the WebView's shadow and called directly, as the
        // page's script would call it.
        NativeShareInterfaces js = (NativeShareInterfaces) shadowOf(web).getJavascriptInterface("nativeShareInterface");
        // the page's script: a share to WeChat, which is not installed
        answer(R.id.shareWithWeixinFriend, click(R.id.shareWithWeixinFriend));
        js.share("{\"sr_url\":\"/mobile/share_pages/invite.html\",\"sr_title\":\"邀请有礼\",\"sr_taskObj\":{\"shareTypes\":[\"weixin\"]}}");
        assertTrue(runUntil(() -> toast(string(R.string.need_install_wechat))));
        // a share to all three targets, answered by its callBackAfterShare
        answer(R.id.shareWithWeiboFriend, click(R.id.shareWithWeiboFriend));
        // `callBackAfterShare` names the page function that the app calls with the target and a
        // result code.
        js.share("{\"sr_url\":\"/mobile/share_pages/invite.html\",\"sr_title\":\"邀请有礼\",\"sr_img_url\":\"\","
                + "\"sr_taskObj\":{\"shareTypes\":[\"weixin\",\"pyq\",\"weibo\"],\"callBackAfterShare\":\"afterShare\"}}");
        Intent weibo = null;
        // Drains every started activity and keeps the last one carrying `_weibo_resp_errcode`,
        // which is the Weibo response intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            weibo = i.hasExtra("_weibo_resp_errcode") ? i : weibo;
        }
        // The intent is resolved through the package manager and that activity is created with it,
        // which delivers the response back to the app.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(weibo, 0);
        Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), weibo).create();
        assertTrue(toast(string(R.string.toast_share_failed) + "Error Message: Weibo is not installed"));
        // The page's callback receives the target and the result code as
        // `afterShare("weibo","1")`.
        assertTrue(runUntil(() -> "afterShare(\"weibo\",\"1\")".equals(shadowOf(web).getLastEvaluatedJavascript())));
    }
}
