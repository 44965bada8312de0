/*
 * Runs the account flows end to end through the real pages against a server in the same process.
 * Helpers find visible views by id, type into and click them, read field errors, and answer modal
 * BlockDialogs from a second thread. The server's state, such as AccountRoutes.SMS_CODES,
 * PersonalRoutes.PUSH_CHANNELS and server.sessions, is read directly to obtain SMS codes and check
 * side effects. Each test starts the app through AppTestBase, either as a guest or with the seed
 * user logged in, and saves some screens as PNG files under target/screens.
 */
package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.login.LoginByWeiXinBindInfoPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.modal.AccountRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import memoserver.AccountRoutes;
import memoserver.PersonalRoutes;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start: log in, register, passwords, log out, WeChat login and the login gate. */
public class AccountTest extends AppTestBase {
    /** The SMS button's countdown starts on the JDK's clock and reads the app's: both begin at the real time. */
    @Before
    public void realTime() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    /** The view with this id on the current page that a user sees (the login and register forms share ids). */
    private static <V extends View> V shown(int id) {
        // Returns null when no visible view with the id exists. The search starts from the current
        // page's view.
        return find(page(), id);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, int id) {
        // A hidden view hides its whole subtree, so a form that is gone is never searched even
        // though its fields share ids with the visible form.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return (V) v;
        }
        // Depth first, in child order; the first visible match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(int id, String text) {
        // The field must be visible. If it is hidden or absent, shown returns null and setText
        // throws.
        EditText e = shown(id);
        e.setText(text);
    }

    private static void click(int id) {
        View v = shown(id);
        // Fails with an assertion rather than a NullPointerException when the button is hidden or
        // missing.
        assertNotNull(v);
        v.performClick();
    }

    /** Starts the app and taps the main page's tab. */
    private static void openTab(int tab) throws Exception {
        startMain();
        tapTab(page(), tab);
    }

    /**
     * Answers the next modal dialog as a user does, from a helper thread since the dialog's own loop holds the main
     * thread: taps the button with this id (0: taps the dialog itself) and hands back the dialog's text.
     */
    private static CompletableFuture<String> answerDialog(int buttonId) {
        CompletableFuture<String> text = new CompletableFuture<>();
        // Must be started before the click that opens the dialog, because that click can leave the
        // main thread inside the dialog's loop until the dialog is answered.
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20_000;
            // Polls every 20 ms and gives up waiting after 20 s, but still posts its answer.
            while (BlockDialog.getBlockDialog() == null && System.currentTimeMillis() < end) {
                sleep();
            }
            // The views are read and clicked on the main thread, in a message served while the
            // dialog's loop runs there.
            new Handler(Looper.getMainLooper()).post(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
                // The text is taken before the click, while the dialog's views are still current.
                text.complete(texts(content));
                (buttonId == 0 ? content : d.findViewById(buttonId)).performClick();
            });
        });
        t.start();
        return text;
    }

    private static void sleep() {
        try {
            // 20 ms is the polling interval of answerDialog's wait.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // Buttons are TextViews as well, so their labels become part of the text. Each piece
            // ends with a space, so a title "A" and a message "B" give "A B ".
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        // Views that are neither text nor groups add nothing.
        return sb.toString();
    }

    /** Starts the app, taps the Me tab and waits for the login page. */
    private static void openLoginPage() throws Exception {
        openTab(MainPage.ME_TAB);
        // A guest tapping the Me tab lands on the login page. The check on tvLogin also waits
        // until the login form, not another form, is shown.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
    }

    /** Taps the view and waits for the dialog it opens; its text. */
    private static String dialogAfterClick(int id, int buttonId) throws Exception {
        // Started before the click; see answerDialog.
        CompletableFuture<String> dialog = answerDialog(buttonId);
        click(id);
        assertTrue(runUntil(dialog::isDone));
        // Waits for the dialog to close, so that the next answerDialog does not find this dialog
        // and answer too early.
        runUntil(() -> BlockDialog.getBlockDialog() == null);
        // The trim removes the space that texts leaves after the last piece.
        return dialog.get().trim();
    }

    private static CharSequence error(int id) {
        // Checks the page makes on its own fields are shown as an EditText error, with no dialog.
        return ((EditText) shown(id)).getError();
    }

    /** Starts the app with the seed user logged in and opens the profile page from the Me tab. */
    private static void openProfile() throws Exception {
        startMainLoggedIn();
        tapTab(page(), MainPage.ME_TAB);
        assertTrue(runUntil(() -> shown(R.id.personalInfosBar) != null));
        click(R.id.personalInfosBar);
        // The logout button appearing shows that the profile page is open.
        assertTrue(runUntil(() -> shown(R.id.btLogout) != null));
    }

    private void changePassword(String old, String fresh, String again) {
        // The fields are the old password, the new password and the new password repeated.
        type(R.id.personalCfgResetPwdInputOld, old);
        type(R.id.personalCfgResetPwdInputNew, fresh);
        type(R.id.personalCfgResetPwdReinputNew, again);
    }

    /** WeChat's answer to the login page's request for this account, as WeChat's entry activity would post it. */
    private static void answerWeChatLogin(String account) throws Exception {
        // The field is private, so it is opened by reflection.
        Field manager = LoginPage.class.getDeclaredField("weiXinLoginManager");
        manager.setAccessible(true);
        SendAuth.Resp auth = new SendAuth.Resp();
        // The current page must be a LoginPage; otherwise Field.get throws. The state is the
        // decimal hashCode of that page's manager.
        auth.state = String.valueOf(manager.get(PageActivity.getCurrentPage()).hashCode());
        // The code carries the account name; the bind page later greets the user by it.
        auth.code = account;
        EventBus.getDefault().post(new Events.OnWxRespReceivedEvent(auth));
    }

    @Test
    public void aGuestLogsInFromTheMeTabAndTheMeTabShowsTheUser() throws Exception {
        openTab(MainPage.ME_TAB);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
        png(page().getRootView(), new File("target/screens/login.png"));
        // The login form has no SMS code area; only the register and reset forms use one.
        assertEquals(View.GONE, page().findViewById(R.id.smsCodeArea).getVisibility());
        type(R.id.userEditText, PHONE);
        type(R.id.passwordEditText, PASSWORD);
        click(R.id.tvLogin);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && shown(R.id.userNameTextView) != null));
        // "小明" is the seed user's name on the server.
        assertEquals("小明", ((TextView) shown(R.id.userNameTextView)).getText().toString());
        assertTrue(AccountRequest.isLoggedIn());
        png(page().getRootView(), new File("target/screens/me-logged-in.png"));
    }

    @Test
    public void loginRefusesAnEmptyPhoneAndAShortPasswordAndTellsEachRefusalOfTheServer() throws Exception {
        openLoginPage();
        type(R.id.userEditText, "");
        type(R.id.passwordEditText, PASSWORD);
        click(R.id.tvLogin);
        assertEquals(string(R.string.request_correct_phone), error(R.id.userEditText));
        type(R.id.userEditText, PHONE);
        // The field holds seven characters, yet the page reports fewer than six. The page
        // therefore trims first, leaving "12345", which has five.
        type(R.id.passwordEditText, " 12345 ");
        click(R.id.tvLogin);
        assertEquals(string(R.string.require_least_six_char), error(R.id.passwordEditText));
        // No dialog within a second shows that both refusals came from the page without a request.
        assertFalse(runUntil(() -> BlockDialog.getBlockDialog() != null, 1_000));

        type(R.id.passwordEditText, "1234567");
        // The phone number exists, but the password is wrong, so the server refuses it.
        assertEquals(string(R.string.password_wrong), dialogAfterClick(R.id.tvLogin, 0));
        type(R.id.userEditText, "13900000000");
        type(R.id.passwordEditText, PASSWORD);
        // The server does not know this number.
        assertEquals(string(R.string.account_not_exist), dialogAfterClick(R.id.tvLogin, 0));
        type(R.id.userEditText, "13800000009");
        // The server knows this number as a disabled account.
        assertEquals(string(R.string.account_disabled), dialogAfterClick(R.id.tvLogin, 0));
        assertFalse(AccountRequest.isLoggedIn());
        assertTrue(PageActivity.getCurrentPage() instanceof LoginPage);
    }

    @Test
    public void aGuestRegistersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        openLoginPage();
        click(R.id.loginOrRegisterTextView);
        assertTrue(runUntil(() -> shown(R.id.btnSubmit) != null));
        type(R.id.userEditText, "13900000002");
        click(R.id.retrieveSmsCode);
        // The server keeps each code it sends under the phone number, and the test reads it there
        // rather than from an SMS.
        assertTrue(runUntil(() -> AccountRoutes.SMS_CODES.containsKey("13900000002")));
        png(page().getRootView(), new File("target/screens/register.png"));
        type(R.id.smsCodeEditText, AccountRoutes.SMS_CODES.get("13900000002"));
        type(R.id.passwordEditText, "abc123");
        click(R.id.btnSubmit);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && shown(R.id.userNameTextView) != null));
        // A new user's default name takes the phone's last four digits: 13900000002 gives
        // "用户0002".
        assertEquals("用户0002", ((TextView) shown(R.id.userNameTextView)).getText().toString());
        assertEquals("13900000002", AccountRequest.getMobilePhone());
    }

    @Test
    public void registerNeedsAValidNewPhoneTheRightCodeAndALegalPassword() throws Exception {
        openLoginPage();
        click(R.id.loginOrRegisterTextView);
        assertTrue(runUntil(() -> shown(R.id.btnSubmit) != null));
        // Ten digits starting with 2; the page rejects the number before any request.
        type(R.id.userEditText, "2390000000");
        click(R.id.retrieveSmsCode);
        assertEquals(string(R.string.request_correct_phone), error(R.id.userEditText));
        type(R.id.userEditText, PHONE);
        assertEquals(string(R.string.phone_registered), dialogAfterClick(R.id.retrieveSmsCode, 0));
        // No code was stored, so the server sent none for a registered phone.
        assertTrue(AccountRoutes.SMS_CODES.isEmpty());

        type(R.id.userEditText, "13900000003");
        click(R.id.retrieveSmsCode);
        assertTrue(runUntil(() -> AccountRoutes.SMS_CODES.containsKey("13900000003")));
        type(R.id.smsCodeEditText, "12345");
        type(R.id.passwordEditText, "abc123");
        click(R.id.btnSubmit);
        // A five-digit code fails the page's six-character rule.
        assertEquals(string(R.string.require_least_six_char), error(R.id.smsCodeEditText));
        String code = AccountRoutes.SMS_CODES.get("13900000003");
        // If the real code is "000000", "000001" is used; otherwise "000000" is used. Either way
        // the code is a six-digit one that differs from the real code, so only the server can
        // refuse it.
        type(R.id.smsCodeEditText, code.equals("000000") ? "000001" : "000000");
        assertEquals(string(R.string.invalid_sms_code), dialogAfterClick(R.id.btnSubmit, 0));
        type(R.id.smsCodeEditText, code);
        type(R.id.passwordEditText, "密码abc123");
        // The password is long enough but contains non-ASCII characters, and the server refuses
        // them.
        assertEquals(string(R.string.invalid_characters), dialogAfterClick(R.id.btnSubmit, 0));
        assertFalse(AccountRequest.isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        openLoginPage();
        click(R.id.btnForgotPasswd);
        assertTrue(runUntil(() -> shown(R.id.resetPasswdBtn) != null));
        type(R.id.userEditText, "13900000000");
        // Resetting requires a registered phone, the reverse of registering.
        assertEquals(string(R.string.phone_unregistered), dialogAfterClick(R.id.retrieveSmsCode, 0));
        type(R.id.userEditText, PHONE);
        click(R.id.retrieveSmsCode);
        assertTrue(runUntil(() -> AccountRoutes.SMS_CODES.containsKey(PHONE)));
        png(page().getRootView(), new File("target/screens/find-password.png"));
        String code = AccountRoutes.SMS_CODES.get(PHONE);
        type(R.id.smsCodeEditText, code.equals("000000") ? "000001" : "000000");
        type(R.id.passwordEditText, "654321");
        assertEquals(string(R.string.invalid_sms_code), dialogAfterClick(R.id.resetPasswdBtn, 0));
        type(R.id.smsCodeEditText, code);
        assertEquals(string(R.string.reset_passwd_succeed), dialogAfterClick(R.id.resetPasswdBtn, 0));
        // After a reset the user is returned to the login page and is not logged in.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
        assertFalse(AccountRequest.isLoggedIn());

        type(R.id.userEditText, PHONE);
        type(R.id.passwordEditText, PASSWORD);
        // The old password no longer works.
        assertEquals(string(R.string.password_wrong), dialogAfterClick(R.id.tvLogin, 0));
        type(R.id.passwordEditText, "654321");
        click(R.id.tvLogin);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && AccountRequest.isLoggedIn()));
    }

    @Test
    public void theUserChangesThePasswordAfterThePagesChecksAndTheServers() throws Exception {
        openProfile();
        click(R.id.tvChangePass);
        assertTrue(runUntil(() -> shown(R.id.personalCfgResetPwdInputOld) != null));
        png(page().getRootView(), new File("target/screens/change-password.png"));
        changePassword("", "654321", "654321");
        // Each case below breaks one rule at a time, so that each message can be told apart.
        assertEquals(string(R.string.person_config_reset_pwd_old_is_empty), dialogAfterClick(R.id.btnSubmit, 0));
        changePassword(PASSWORD, "", "");
        assertEquals(string(R.string.person_config_reset_pwd_new_is_empty), dialogAfterClick(R.id.btnSubmit, 0));
        changePassword("12345", "654321", "654321");
        assertEquals(string(R.string.person_config_reset_pwd_old_less_than_six), dialogAfterClick(R.id.btnSubmit, 0));
        changePassword(PASSWORD, "654321", "65432");
        // The new password is long enough, but the repeat "65432" has five characters; this
        // message covers the repeat as well.
        assertEquals(string(R.string.person_config_reset_pwd_new_less_than_six), dialogAfterClick(R.id.btnSubmit, 0));
        changePassword(PASSWORD, "654321", "654320");
        // Both new entries have six characters but differ in their last digit.
        assertEquals(string(R.string.person_config_reset_pwd_different_of_input), dialogAfterClick(R.id.btnSubmit, 0));
        changePassword("1234567", "654321", "654321");
        // This check is the server's: every field passes the page's checks, but the old password
        // is wrong.
        assertEquals(string(R.string.reset_err_wrong_original_passwd), dialogAfterClick(R.id.btnSubmit, 0));

        changePassword(PASSWORD, "654321", "654321");
        assertEquals(string(R.string.person_config_reset_pwd_success), dialogAfterClick(R.id.btnSubmit, 0));
        assertTrue(runUntil(() -> shown(R.id.btLogout) != null));
        // The logins go straight through AccountRequest, so they show the server's state without
        // the pages.
        assertEquals(AccountRequest.CODE_INVALID_PASSWORD, AccountRequest.login(PHONE, PASSWORD).getInt("code"));
        assertEquals(AccountRequest.CODE_OK, AccountRequest.login(PHONE, "654321").getInt("code"));
    }

    @Test
    public void logOutClearsTheUserAndTheLearnTabAsksForLoginAgainThenOpens() throws Exception {
        openProfile();
        // the channel the push service gives this device is bound to the user, and log out unbinds it
        new PushService().onBind(page().getContext(), 0, "words_video", "bd-user-7", "channel-42", "req-1");
        // The bind request reaches the server asynchronously, so the test waits for the entry
        // under key 1.
        assertTrue(runUntil(() -> PersonalRoutes.PUSH_CHANNELS.containsKey(1)));
        // The logout dialog is answered with its confirm button. Its text includes button labels,
        // so only containment is checked.
        assertTrue(dialogAfterClick(R.id.btLogout, R.id.confirm_button).contains("退出登录"));
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && PersonalRoutes.PUSH_CHANNELS.isEmpty()));
        assertFalse(AccountRequest.isLoggedIn());
        // Logging out also empties the HTTP client's cookie store.
        assertTrue(com.evlanix.net.HttpClient.instance().getCookieStore().getCookies().isEmpty());
        PageActivity.goPreviousPage();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        CheckableImageViewRadioGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        // Back on the main page after logout, the Main tab is selected.
        assertEquals(MainPage.MAIN_TAB, tabs.getCheckedIndex());
        tabs.getChildAt(MainPage.LEARN_TAB).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
        // The gated tab stays unselected while the login page is open.
        assertEquals(MainPage.MAIN_TAB, tabs.getCheckedIndex());
        type(R.id.userEditText, PHONE);
        type(R.id.passwordEditText, PASSWORD);
        click(R.id.tvLogin);
        // The Learn tab becomes selected only after a successful login.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && tabs.getCheckedIndex() == MainPage.LEARN_TAB));
    }

    @Test
    public void aSessionTheServerReportsExpiredOpensTheLoginPageAndTheLoginGoesBackToTheMeTab() throws Exception {
        startMainLoggedIn();
        // The client still holds its session, but the server has forgotten it. The next request
        // that needs a login is therefore refused as expired.
        server.sessions.clear();
        CheckableImageViewRadioGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        tabs.getChildAt(MainPage.ME_TAB).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
        type(R.id.userEditText, PHONE);
        type(R.id.passwordEditText, PASSWORD);
        click(R.id.tvLogin);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && shown(R.id.userNameTextView) != null));
        // The login returns to the tab that was asked for, not to the Main tab.
        assertEquals(MainPage.ME_TAB, tabs.getCheckedIndex());
        // The new login created the only session on the server.
        assertEquals(1, server.sessions.size());
    }

    @Test
    public void weChatLoginSaysWeChatIsMissingAndTheBindPageBindsAPhoneWhenReached() throws Exception {
        openLoginPage();
        click(R.id.tvWeiXinLogin);
        // A fixed half-second wait for the toast.
        runUntil(() -> false, 500);
        assertEquals(string(R.string.need_install_wechat), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountRequest.isLoggedIn());
        assertTrue(PageActivity.getCurrentPage() instanceof LoginPage);

        // The WeChat reply is posted directly, since the real app is not installed.
        answerWeChatLogin("wx7");
        // An account unknown to the server leads to the bind page, which asks for a phone number.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginByWeiXinBindInfoPage && shown(R.id.btnSubmit) != null));
        assertTrue(((TextView) shown(R.id.sayHello)).getText().toString().endsWith("微信用户wx7"));
        png(page().getRootView(), new File("target/screens/wechat-bind.png"));
        type(R.id.userEditText, "13900000007");
        click(R.id.retrieveSmsCode);
        assertTrue(runUntil(() -> AccountRoutes.SMS_CODES.containsKey("13900000007")));
        type(R.id.smsCodeEditText, AccountRoutes.SMS_CODES.get("13900000007"));
        type(R.id.passwordEditText, "abc123");
        click(R.id.btnSubmit);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && AccountRequest.isLoggedIn()));
        assertEquals("13900000007", AccountRequest.getMobilePhone());
        // Binding also set a password for the phone, so a plain login with it works.
        assertEquals(AccountRequest.CODE_OK, AccountRequest.login("13900000007", "abc123").getInt("code"));

        // the bound WeChat account logs in at once
        AccountRequest.logout();
        // The logout completes asynchronously, so the test waits for it.
        assertTrue(runUntil(() -> !AccountRequest.isLoggedIn()));
        tapTab(page(), MainPage.ME_TAB);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage));
        answerWeChatLogin("wx7");
        // The account is now bound, so the same reply logs in without the bind page.
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && shown(R.id.userNameTextView) != null));
        // The name again follows the phone's last four digits: 13900000007 gives "用户0007".
        assertEquals("用户0007", ((TextView) shown(R.id.userNameTextView)).getText().toString());
    }
}
