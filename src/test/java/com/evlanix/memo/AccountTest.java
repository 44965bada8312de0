package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.LoginPage;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.modal.AccountRequest;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs from the app's start: log in, register, passwords, log out, WeChat login and the login gate. */
public class AccountTest extends AppTestBase {
    private static View page() {
        return PageActivity.getCurrentPage().getView();
    }

    /** The view with this id on the current page that a user sees (the login and register forms share ids). */
    private static <V extends View> V shown(int id) {
        return find(page(), id);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return (V) v;
        }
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
        EditText e = shown(id);
        e.setText(text);
    }

    private static void click(int id) {
        assertTrue(shown(id).performClick());
    }

    /** Starts the app and taps the main page's tab. */
    private static void openTab(int tab) throws Exception {
        launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        CheckableImageViewRadioGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        tabs.getChildAt(tab).performClick();
    }

    /**
     * Answers the next modal dialog as a user does, from a helper thread since the dialog's own loop holds the main
     * thread: taps the button with this id (0: taps the dialog itself) and hands back the dialog's text.
     */
    private static CompletableFuture<String> answerDialog(int buttonId) {
        CompletableFuture<String> text = new CompletableFuture<>();
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20_000;
            while (BlockDialog.getBlockDialog() == null && System.currentTimeMillis() < end) {
                sleep();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
                text.complete(texts(content));
                (buttonId == 0 ? content : d.findViewById(buttonId)).performClick();
            });
        });
        t.start();
        return text;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void aGuestLogsInFromTheMeTabAndTheMeTabShowsTheUser() throws Exception {
        openTab(MainPage.ME_TAB);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof LoginPage && shown(R.id.tvLogin) != null));
        png(page().getRootView(), new File("target/screens/login.png"));
        assertEquals(View.GONE, page().findViewById(R.id.smsCodeArea).getVisibility());
        type(R.id.userEditText, PHONE);
        type(R.id.passwordEditText, PASSWORD);
        click(R.id.tvLogin);
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage && shown(R.id.userNameTextView) != null));
        assertEquals("小明", ((TextView) shown(R.id.userNameTextView)).getText().toString());
        assertTrue(AccountRequest.isLoggedIn());
        png(page().getRootView(), new File("target/screens/me-logged-in.png"));
    }
}
