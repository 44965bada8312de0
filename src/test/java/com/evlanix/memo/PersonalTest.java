/*
 * Runs the app's personal and system jobs end to end under Robolectric against a replacement
 * server, checking both what the screen shows and what the server's routes recorded. Helpers find
 * the Me tab's fragment view, open its bars, and answer modal dialogs from a helper thread. That
 * thread polls the shown dialogs and posts the answer to the main looper, where the app's blocking
 * dialog loop runs it. Server state is read through PersonalRoutes' static collections, and
 * favorites are reached by reflection on ReplacementServer. An answer must be armed before the tap
 * that opens its dialog, because that tap does not return until the dialog ends.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evlanix.android.gui.RestartTaskActivity;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.SubmitErrorTask;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.broadcast.ShareResultBroadcastReceiver;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.SuggestionPage;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.main.PersonalCenterTabPageV3;
import com.evlanix.memo.gui.pages.personal.MailBoxPage;
import com.evlanix.memo.gui.pages.personal.MySignRecordPage;
import com.evlanix.memo.gui.pages.personal.PersonalConfigPage;
import com.evlanix.memo.interfaces.js.CommonNativeInterfaces;
import com.evlanix.memo.interfaces.js.NativeShareInterfaces;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.task.StartupNotifyTask;
import com.evlanix.memo.view.mail.ViewMailListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import memoserver.PersonalRoutes;
import memoserver.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me tab and the app's personal and system jobs: profile, mailbox, suggestion, web pages, the start notice, links. */
public class PersonalTest extends AppTestBase {
    /**
     * Host placed in every https and in-app link the tests build; the web page test expects the
     * loaded URL to keep it unchanged.
     */
    private static final String HOST = "mobile.service.example";

    /** Started, logged in, on the Me tab as a user taps it. */
    private static Activity onMeTab() throws Exception {
        Activity a = startMainLoggedIn();
        tapTab(page(), MainPage.ME_TAB);
        // me() is null until the tab's fragment is attached, so the null check guards the isShown
        // call while runUntil polls.
        assertTrue(runUntil(() -> me() != null && me().isShown()));
        return a;
    }

    /** The Me tab's own view (the other tabs hold views with the same ids). */
    private static View me() {
        // Looks through the current page's child fragments and returns the first
        // PersonalCenterTabPageV3's view. It returns null when none is attached, as for a guest or
        // before the tab is tapped.
        for (Fragment f : PageActivity.getCurrentPage().getChildFragmentManager().getFragments()) {
            if (f instanceof PersonalCenterTabPageV3) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Reads the description text inside one of the Me tab's bar rows; it needs the Me tab shown,
     * since me() would otherwise be null.
     */
    private static String desc(int barId) {
        return text(me().findViewById(barId), R.id.descTextView);
    }

    /** Opens the Me tab's bar as a user taps it and waits for its page. */
    private static void openBar(int barId, Class<?> pageClass) throws InterruptedException {
        // The assertion fails if the page of the given class does not become current before
        // runUntil gives up.
        me().findViewById(barId).performClick();
        assertTrue(runUntil(() -> pageClass.isInstance(PageActivity.getCurrentPage())));
    }

    /**
     * Answers the next modal dialog that holds the view as a user does: once it shows, the action runs on the main
     * looper, inside the dialog's loop.
     */
    private static AtomicBoolean answer(int viewId, Consumer<View> action) {
        // Set on the main thread only after the action has run. Callers either poll it with
        // runUntil or read it directly once the blocking tap has returned.
        AtomicBoolean answered = new AtomicBoolean();
        // Polling happens on its own thread because the tap that opens the dialog holds the test
        // thread inside the modal loop, so nothing on that thread could answer.
        new Thread(() -> {
            // Gives up after 20 seconds, leaving the flag false, so an unexpected missing dialog
            // makes the waiting test fail instead of hanging.
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                Dialog d = shownWith(viewId);
                if (d != null) {
                    // The post only runs while the main looper is idled, which the modal loop does
                    // while the dialog is open.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        action.accept(d.getWindow().getDecorView());
                        answered.set(true);
                    });
                    // Stops after the first match, so one call answers exactly one dialog.
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the search quietly and leaves the flag false.
                    return;
                }
            }
        }).start();
        return answered;
    }

    private static Dialog shownWith(int viewId) {
        try {
            // Works on a copy of the shown list, scanning from the newest entry. An older dialog
            // holding the same id that is still showing is therefore not answered instead of the
            // latest one.
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            for (int i = shown.size() - 1; i >= 0; i--) {
                // The shown list can still hold dismissed dialogs, so isShowing filters them
                // before the id is looked for in the window.
                if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().findViewById(viewId) != null) {
                    return shown.get(i);
                }
            }
        } catch (RuntimeException e) {
            // the list changed while the main thread showed a dialog: look again
        }
        // Null when no matching dialog is showing yet or the copy failed; the polling thread
        // simply tries again.
        return null;
    }

    /** Taps the button of the next modal dialog that has it. */
    private static AtomicBoolean answer(int buttonId) {
        // The view found and the view tapped share one id, so this suits dialogs whose answer is a
        // single button.
        return answer(buttonId, d -> d.findViewById(buttonId).performClick());
    }

    private static int tickResId() {
        // Reads the drawable resource the action bar's right button was created from. The profile
        // tests tell tick_enabled from tick_disabled this way to see whether unsaved edits exist.
        ImageButton tick = page().findViewById(R.id.action_bar_right_image_button);
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reaches ReplacementServer's private favorites map by reflection and returns user 1's live
     * set, creating a concurrent set when absent. Adding to the returned set therefore changes
     * what the server holds.
     */
    @SuppressWarnings("unchecked")
    private Set<Integer> favoritesOfSeedUser() throws Exception {
        Field f = ReplacementServer.class.getDeclaredField("favorites");
        f.setAccessible(true);
        return ((Map<Integer, Set<Integer>>) f.get(server)).computeIfAbsent(1, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    // ---- the jobs

    @Test
    public void theMeTabShowsTheUsersFiguresFromTheServer() throws Exception {
        // Two favorites are seeded before the tab opens, so the collections bar is expected to
        // read 共 2 个.
        favoritesOfSeedUser().add(201);
        favoritesOfSeedUser().add(202);
        Activity a = onMeTab();
        // Both descriptions arrive from the server later than the tab shows, so reading them
        // earlier would give empty strings.
        assertTrue(runUntil(() -> desc(R.id.mailBoxBar).length() > 0 && desc(R.id.myColletions).length() > 0));
        assertEquals("小明", text(me(), R.id.userNameTextView));
        assertEquals("青铜会员", text(me(), R.id.vipLevelTv));
        assertEquals("2 条未读", desc(R.id.mailBoxBar));
        assertEquals("共 2 个", desc(R.id.myColletions));
        assertEquals("共 0 个", desc(R.id.videoCachedBar));
        // Writes a picture of the whole window under target/screens.
        png(a.getWindow().getDecorView(), new File("target/screens/me-tab.png"));
    }

    @Test
    public void theProfileKeepsANewNicknameBirthdayAndSex() throws Exception {
        onMeTab();
        // Tapping the avatar opens the profile page, whose untouched state shows the disabled
        // tick.
        me().findViewById(R.id.figureImageView).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PersonalConfigPage));
        assertEquals("1998-05-04", text(page(), R.id.personal_cfg_person_birthday));
        assertEquals(R.drawable.tick_disabled, tickResId());

        ((EditText) page().findViewById(R.id.personal_cfg_person_nickname_edit)).setText("小明同学");
        assertEquals(R.drawable.tick_enabled, tickResId());
        // Armed before the click because the click returns only after the dialog is answered.
        answer(R.id.dialogSexSelectMale);                                       // the stored sex again keeps the edit
        page().findViewById(R.id.personal_cfg_person_sex).performClick();
        assertEquals(R.drawable.tick_enabled, tickResId());
        answer(R.id.dialogSexSelectFemale);
        page().findViewById(R.id.personal_cfg_person_sex).performClick();
        answer(R.id.dialogNormalDatePicker, d -> {
            // The picker's second child is the year wheel, counted from 1901, so item 2000 - 1901
            // = 99 selects 2000. Month and day stay, turning 1998-05-04 into 2000-05-04.
            ViewGroup picker = d.findViewById(R.id.dialogNormalDatePicker);
            ((antistatic.spinnerwheel.AbstractWheel) picker.getChildAt(1)).setCurrentItem(2000 - 1901);
            d.findViewById(R.id.confirm_button).performClick();
        });
        page().findViewById(R.id.personal_cfg_person_birthday).performClick();
        assertEquals("2000-05-04", text(page(), R.id.personal_cfg_person_birthday));
        assertEquals("女", text(page(), R.id.personal_cfg_person_sex));
        png(page().getRootView(), new File("target/screens/profile.png"));

        // Tapping the enabled tick saves. The wait then holds until the account's self info
        // carries the new nickname, before the birthday and sex are checked.
        page().findViewById(R.id.action_bar_right_image_button).performClick();
        assertTrue(runUntil(() -> AccountRequest.isLoggedIn() && "小明同学".equals(AccountRequest.getCurrentSelfInfo().getNickname())));
        assertEquals("2000-05-04", AccountRequest.getCurrentSelfInfo().getBirthDate());
        assertFalse(AccountRequest.getCurrentSelfInfo().isIsMale());
        // Once the save finishes, the page counts as unchanged again.
        assertTrue(runUntil(() -> tickResId() == R.drawable.tick_disabled));
        assertTrue(ShadowToast.showedToast("个人资料已更新"));
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
        // The photo flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity a = onMeTab();
        me().findViewById(R.id.figureImageView).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PersonalConfigPage));
        // Chooses the album in the photo source dialog that the figure container's tap opens.
        answer(R.id.diagPhotoselectFromAlum);
        page().findViewById(R.id.personal_cfg_person_figure_container).performClick();

        // The page asks for a picture for result; the test plays the gallery by returning a
        // content URI.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The page then starts a crop on that same URI and names an output file in EXTRA_OUTPUT.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // what the cropper does: the square picture goes to the file the page named
        Bitmap square = Bitmap.createBitmap(440, 440, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.rgb(0x1E, 0x88, 0xE5));
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result intent is empty: the page is expected to read the file it named, not the
        // intent's data.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload reaches the server as user 1's figure. A decoded width of 440 shows the
        // written file was sent unchanged in size.
        assertTrue(runUntil(() -> PersonalRoutes.FIGURES.containsKey(1)));
        byte[] jpeg = PersonalRoutes.FIGURES.get(1);
        assertEquals(440, android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // After the upload, the page is expected to remove the cropped file.
        assertFalse(out.exists());
    }

    @Test
    public void aMailOpensAsReadAndALongPressDeletesIt() throws Exception {
        onMeTab();
        // unseen mails mark the Me tab once the app asks for its events again (every 5 minutes)
        View meTab = ((ViewGroup) page().findViewById(R.id.checkableImageViewRadioGroup)).getChildAt(MainPage.ME_TAB);
        // Moving the main looper's clock on by five minutes lets the periodic event request run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(runUntil(() -> mailEvents() == 3 && meTab.findViewById(R.id.badge).isShown()));
        openBar(R.id.mailBoxBar, MailBoxPage.class);
        // Opening the mailbox is expected to clear the loaded mail event.
        assertTrue(runUntil(() -> mailEvents() == 0));
        ListView list = page().findViewById(R.id.personalMailBoxListview);
        assertTrue(runUntil(() -> list.getChildCount() == 3));
        ViewMailListItem first = (ViewMailListItem) list.getChildAt(0);
        assertEquals("欢迎加入《单词视频》", text(first, R.id.mailTitle));
        assertEquals(View.VISIBLE, first.findViewById(R.id.unreadMark).getVisibility());
        png(page().getRootView(), new File("target/screens/mailbox.png"));

        // The unread mark is checked at once, without waiting, so the row must change locally
        // before the server's is_read turns to 1.
        list.performItemClick(first, 0, 0);
        assertEquals(View.GONE, first.findViewById(R.id.unreadMark).getVisibility());
        assertTrue(runUntil(() -> Integer.valueOf(1).equals(PersonalRoutes.mails(1).get(0).get("is_read"))));

        answer(R.id.delete);
        // Long-presses the middle row. The remaining ids, 3 then 1, show the list runs newest
        // first and that mail 2 was deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        assertTrue(runUntil(() -> PersonalRoutes.mails(1).size() == 2 && list.getChildCount() == 2));
        assertTrue(ShadowToast.showedToast("消息已删除"));
        assertEquals(3, PersonalRoutes.mails(1).get(0).get("id"));
        assertEquals(1, PersonalRoutes.mails(1).get(1).get("id"));

        // opening the mailbox put the event out on the server: only a mail sent later lights it again
        PersonalRoutes.send(1, "新课上线", "商务英语的新视频已经上线。");
        // Another five minutes of clock runs the next event request, which is expected to count
        // just the one new mail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(runUntil(() -> mailEvents() == 1));
    }

    /** The mails the app's loaded event 99 counts (0: no such event). */
    private static int mailEvents() {
        // value1 of the first user-message event holds the count; an empty list gives 0.
        List<Notification> events = NotificationLoader.sTheOne.getNotificationsByEventType(Notification.T_USER_MESSAGE);
        return events.isEmpty() ? 0 : events.get(0).getValue1();
    }

    @Test
    public void aSuggestionReachesTheServerAndThePageGoesBack() throws Exception {
        onMeTab();
        openBar(R.id.feedbackBar, SuggestionPage.class);
        // The contact field is expected to come filled with the logged-in account's phone.
        assertEquals(PHONE, text(page(), R.id.mobile));
        ((EditText) page().findViewById(R.id.suggestionDesc)).setText("希望能调节字幕大小");
        png(page().getRootView(), new File("target/screens/suggestion.png"));
        page().findViewById(R.id.submittBtn).performClick();
        // The server's suggestion record holds the typed content and the prefilled contact, after
        // which the page returns to MainPage.
        assertTrue(runUntil(() -> PersonalRoutes.SUGGESTIONS.size() == 1));
        assertEquals("希望能调节字幕大小", PersonalRoutes.SUGGESTIONS.get(0).get("content"));
        assertEquals(PHONE, PersonalRoutes.SUGGESTIONS.get(0).get("contact"));
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        assertTrue(ShadowToast.showedToast("提交成功，感谢您的反馈"));
    }

    @Test
    public void theStartNoticeOpensAWebPageWhoseScriptReachesTheApp() throws Exception {
        String url = "https://" + HOST + "/mobile/help/index";
        // Set before the app starts, so the notice comes with the launch.
        server.startupNotify = new HashMap<>(Map.of("title", "帮助上线", "description", "常见问题都在这里", "url", url));
        // Armed before startMain, since the notice dialog opens during start; the neutral button
        // follows the notice's URL.
        answer(R.id.neutralButton);
        Activity a = startMain();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof CommonWebViewPageV3));
        CommonWebViewPageV3 web = (CommonWebViewPageV3) PageActivity.getCurrentPage();
        WebView view = page().findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("帮助上线", text(page(), R.id.action_bar_center_textview));

        // what the page's script calls
        CommonNativeInterfaces js = (CommonNativeInterfaces) shadowOf(view).getJavascriptInterface("nativeInterfaces");
        NativeShareInterfaces share = (NativeShareInterfaces) shadowOf(view).getJavascriptInterface("nativeShareInterface");
        // startMain starts a guest, so the page's script sees no login.
        assertFalse(js.isLogin());
        js.title("帮助中心");
        // Runs the loopers for 200 ms so the title change posted by the script call is applied;
        // the result is ignored.
        runUntil(() -> false, 200);
        assertEquals("帮助中心", text(page(), R.id.action_bar_center_textview));
        png(a.getWindow().getDecorView(), new File("target/screens/web-page.png"));

        // With shareTypes naming only two types, the test expects the row of the unlisted type
        // hidden.
        answer(R.id.shareWithWeixinFriend, d -> {
            assertEquals(View.GONE, d.findViewById(R.id.shareWithWeiboFriendLayout).getVisibility());
            d.findViewById(R.id.shareWithWeixinFriend).performClick();
        });
        share.share("{\"sr_url\":\"/mobile/help/index\",\"sr_title\":\"单词视频帮助\",\"sr_img_url\":\"\","
                + "\"sr_taskObj\":{\"shareTypes\":[\"weixin\",\"pyq\"],\"callBackAfterShare\":\"afterShare\"}}");
        // No matching app is installed under the test, so the share stops at this toast.
        assertTrue(runUntil(() -> ShadowToast.showedToast("请先安装微信")));
        // the share's result, as the WeChat entry activity sends it, reaches the page's script
        ShareResultBroadcastReceiver.sendResultBroadcast(RuntimeEnvironment.getApplication(), "weixin", true);
        assertTrue(runUntil(() -> "afterShare(\"weixin\",\"0\")".equals(shadowOf(view).getLastEvaluatedJavascript())));

        // A login request carrying a return path and query values. After logIn and going back, a
        // new web page is expected at the URL with from=app appended, now seeing a login.
        js.login("/mobile/help/index", "{\"from\":\"app\"}", false);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage));
        logIn();
        PageActivity.goPreviousPage();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof CommonWebViewPageV3
                && PageActivity.getCurrentPage() != web));
        assertEquals(url + "?from=app", shadowOf((WebView) page().findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(((CommonNativeInterfaces) shadowOf((WebView) page().findViewById(R.id.webView))
                .getJavascriptInterface("nativeInterfaces")).isLogin());
    }

    @Test
    public void aLinkInTheLaunchIntentOpensItsTab() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordsvideo://" + HOST + "/wordsvideo/inapp/tab?index=4"));
        // Naming MainActivity makes the link start the app's main activity, as a launcher
        // delivering it would.
        link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // the Me tab, which asks a guest to log in first
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage));
    }

    /** Its groups come from the packages routes. */
    @Test
    public void aLinksChildIndexPicksTheCategoryTabsGroup() throws Exception {
        // Here the index is expected to pick the category tab with its pager on item 1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordsvideo://" + HOST + "/wordsvideo/inapp/tab?index=11"));
        link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, link).setup();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        ViewGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        assertTrue(runUntil(() -> ((com.evlanix.android.gui.CheckableImageViewRadioGroup) tabs).getCheckedIndex() == MainPage.CATEGORY_TAB));
        for (Fragment f : PageActivity.getCurrentPage().getChildFragmentManager().getFragments()) {
            if (f instanceof com.evlanix.memo.gui.pages.main.VideoPkgTabPage) {
                android.support.v4.view.ViewPager pager = f.getView().findViewById(R.id.viewPager);
                assertTrue(runUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1));
            }
        }
    }

    /** Its page's data comes from the packages routes. */
    @Test
    public void aVideoPackageLinkOpensThePackagePage() throws Exception {
        // Package 101 is expected to exist on the replacement server.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordsvideo://" + HOST + "/wordsvideo/inapp/videopkg?id=101"));
        link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, link).setup();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof VideoPkgDetailsPage));
    }

    @Test
    public void theNoticesLinkOpensTheSignRecordPage() throws Exception {
        // An in-app link as the notice's URL; its page is expected only after the logIn that
        // follows start.
        server.startupNotify = new HashMap<>(Map.of("title", "打卡有礼", "description", "连续打卡领现金",
                "url", "wordsvideo://" + HOST + "/wordsvideo/inapp/signrecord"));
        answer(R.id.neutralButton);
        startMain();
        logIn();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MySignRecordPage));
    }

    @Test
    public void aPushedMessageIsPromptedAndItsTapOpensWhereItsEventPoints() throws Exception {
        // Starts the app as its launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        logIn();
        // what the Baidu push service hands the app's receiver
        PushService push = new PushService();
        // Result code 0 is a successful bind, and its channel id is expected to reach the server
        // for user 1.
        push.onBind(app.get(), 0, "words_video", "bd-user-7", "channel-42", "req-1");
        assertTrue(runUntil(() -> "channel-42".equals(PersonalRoutes.PUSH_CHANNELS.get(1))));
        push.onBind(app.get(), 30607, "words_video", null, null, "req-2");     // a failed bind keeps the ids
        assertEquals("channel-42", PreferenceUtil.getStringByKey(PushServiceTask.PUSH_CHANEL_ID_KEY));

        // Armed before the arrival, whose prompt's positive button follows the event to the sign
        // record page.
        answer(R.id.positiveButton);
        push.onNotificationArrived(app.get(), "打卡提醒", "今天还没打卡", "{\"event_type\":300,\"value1\":2,\"value2\":0}");
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MySignRecordPage));

        // A clicked notification starts MainActivity through the application; the test hands that
        // intent to the running activity.
        push.onNotificationClicked(app.get(), "新消息", "你有一封新信", "{\"event_type\":99,\"value1\":1,\"value2\":5}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        app.newIntent(opened);
        assertTrue(runUntil(() -> me() != null && me().isShown()));
    }

    /** The crash handler's two steps short of ending the process: the report, and the restart page's start. */
    @Test
    public void aCrashIsReportedAndTheRestartPageOpensTheMainActivity() throws Exception {
        startMain();
        SubmitErrorTask report = new SubmitErrorTask();
        report.setException(new IllegalStateException("字幕解析失败"));
        // The report is expected to go to the suggestion route, carrying the exception's message
        // in its content.
        report.submit();
        assertTrue(runUntil(() -> !PersonalRoutes.SUGGESTIONS.isEmpty()));
        assertTrue(String.valueOf(PersonalRoutes.SUGGESTIONS.get(0).get("content")).contains("字幕解析失败"));

        Intent restart = new Intent(RuntimeEnvironment.getApplication(), RestartTaskActivity.class)
                .putExtra(RestartTaskActivity.TARGET_ACTIVITY_CLASS, MainActivity.class);
        Activity page = Robolectric.buildActivity(RestartTaskActivity.class, restart).setup().get();
        assertTrue(runUntil(page::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the branches these jobs rest on

    @Test
    public void theNoticeShowsAgainUntilTheUserAsksItNotTo() throws Exception {
        server.startupNotify = new HashMap<>(Map.of("title", "新版本", "description", "字幕可以调大小了",
                "url", "https://" + HOST + "/mobile/docs/manual.html"));
        // startMain can return before the answer has run, so the flag is waited on.
        AtomicBoolean closed = answer(R.id.positiveButton);
        startMain();
        assertTrue(runUntil(closed::get));
        assertTrue(PageActivity.getCurrentPage() instanceof MainPage);
        AtomicBoolean dismissed = answer(R.id.negativeButton);
        // The modal call returns only once answered, so the flag is read without waiting.
        StartupNotifyTask.openNotifyDialogIfNeed();
        assertTrue(dismissed.get());
        Dialog last = ShadowDialog.getLatestDialog();
        // After the negative answer, a further call shows no new dialog, so the latest dialog
        // stays the same object.
        StartupNotifyTask.openNotifyDialogIfNeed();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theProfileRefusesAnEmptyOrDigitsOnlyNicknameAndTheServerRefusesOddCharacters() throws Exception {
        onMeTab();
        // Tapping the user name also opens the profile page.
        me().findViewById(R.id.userNameTextView).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof PersonalConfigPage));
        EditText nickname = page().findViewById(R.id.personal_cfg_person_nickname_edit);
        View tick = page().findViewById(R.id.action_bar_right_image_button);

        nickname.setText("   ");
        tick.performClick();
        assertEquals("请输入正确的昵称", String.valueOf(nickname.getError()));
        nickname.setText("123456789012");
        // The field keeps at most 10 characters, so 12 typed digits become the first 10.
        assertEquals("1234567890", nickname.getText().toString());
        tick.performClick();
        assertEquals("昵称不能全是数字", String.valueOf(nickname.getError()));

        // The server's refusal arrives in a dialog with a text view; tapping its content's first
        // child closes it.
        answer(R.id.text_view, d -> {
            assertEquals("输入中含有非法字符", text(d, R.id.text_view));
            ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        });
        nickname.setText("<小明>");
        tick.performClick();
        // The local checks pass this name; the refusal comes from the server.
        assertNull(nickname.getError());
        // Runs loops for a second so a save, had one gone through, would have arrived.
        runUntil(() -> false, 1_000);
        assertEquals("小明", AccountRequest.getCurrentSelfInfo().getNickname());
    }

    @Test
    public void anEmptySuggestionIsNotSent() throws Exception {
        onMeTab();
        openBar(R.id.feedbackBar, SuggestionPage.class);
        ((EditText) page().findViewById(R.id.suggestionDesc)).setText("  ");
        page().findViewById(R.id.submittBtn).performClick();
        // No change is expected to wait on, so the loopers run for a fixed half second before
        // checking.
        runUntil(() -> false, 500);
        assertTrue(ShadowToast.showedToast("请填写反馈内容"));
        assertTrue(PersonalRoutes.SUGGESTIONS.isEmpty());
        assertTrue(PageActivity.getCurrentPage() instanceof SuggestionPage);
    }

    @Test
    public void anEmptyMailboxShowsItsEmptyView() throws Exception {
        // Empties user 1's mails before start, so the mailbox bar's description stays empty.
        PersonalRoutes.mails(1).clear();
        onMeTab();
        // The collections figure is waited on instead, as a sign the figures have arrived.
        assertTrue(runUntil(() -> desc(R.id.myColletions).length() > 0));
        assertEquals("", desc(R.id.mailBoxBar));
        openBar(R.id.mailBoxBar, MailBoxPage.class);
        assertTrue(runUntil(() -> page().findViewById(R.id.noMailView).getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) page().findViewById(R.id.personalMailBoxListview)).getCount());
    }

    @Test
    public void aGuestTappingTheMeTabIsAskedToLogIn() throws Exception {
        startMain();
        ViewGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        tabs.getChildAt(MainPage.ME_TAB).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage));
        // Asking a guest to log in leaves the main tab checked.
        assertEquals(MainPage.MAIN_TAB, ((com.evlanix.android.gui.CheckableImageViewRadioGroup) tabs).getCheckedIndex());
    }
}
