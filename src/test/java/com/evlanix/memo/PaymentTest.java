package com.evlanix.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.CheckableImageViewRadioGroup;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.gui.pages.main.MainPage;
import com.evlanix.memo.gui.pages.personal.MyBankAccountPage;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and recharge, JP time, order payment, daily sign-in, sharing and the red envelope (issue 11). */
@Config(shadows = PaymentTest.ModalLoop.class, instrumentedPackages = "com.evlanix.android.gui")
public class PaymentTest extends AppTestBase {
    /**
     * BlockDialog's modal loop: the app leaves its nested Looper.loop() by a throw from a message, which Robolectric's
     * paused main looper takes for a crash. This runs doModalOnUiThread's steps with the nested loop replaced by
     * idling the main looper until that throw; what a helper thread posts (a click) runs inside it.
     */
    @Implements(value = BlockDialog.class, isInAndroidSdk = false)
    public static class ModalLoop {
        @RealObject
        BlockDialog real;

        @Implementation
        protected int doModalOnUiThread() throws Exception {
            Constructor<?> handler = Class.forName(BlockDialog.class.getName() + "$ModalHandler").getDeclaredConstructor(BlockDialog.class);
            handler.setAccessible(true);
            set("mResult", -3);
            set("mHandler", handler.newInstance(real));
            Method make = BlockDialog.class.getDeclaredMethod("makeDialogImpl");
            make.setAccessible(true);
            if (make.invoke(real) == null || !real.isSafeToCallUi()) {
                return (Integer) get("mResult");
            }
            if (BlockDialog.getBlockDialog() != null) {
                BlockDialog.getBlockDialog().endModal(-3);
            }
            set("sDialog", real);
            ((Dialog) get("mDialog")).show();
            long end = System.currentTimeMillis() + 20_000;
            try {
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(5);
                }
                throw new AssertionError("modal dialog left unanswered");
            } catch (RuntimeException e) {
                if (e != get("mMessageException") && e.getCause() != get("mMessageException")) {
                    throw e;
                }
            }
            Dialog shown = (Dialog) get("mDialog");
            set("mDialog", null);
            set("sDialog", null);
            shown.dismiss();
            set("mMessageException", null);
            set("mHandler", null);
            return (Integer) get("mResult");
        }

        private Object get(String name) throws Exception {
            Field f = BlockDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(real);
        }

        private void set(String name, Object value) throws Exception {
            Field f = BlockDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(real, value);
        }
    }

    private static View page() {
        return PageActivity.getCurrentPage() == null ? null : PageActivity.getCurrentPage().getView();
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app, logs the seed user in and opens the Me tab. */
    private static void openMe() throws Exception {
        launch();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MainPage));
        logIn();
        CheckableImageViewRadioGroup tabs = page().findViewById(R.id.checkableImageViewRadioGroup);
        tabs.getChildAt(MainPage.ME_TAB).performClick();
        assertTrue(runUntil(() -> page().findViewById(R.id.myAccountBar) != null
                && page().findViewById(R.id.myAccountBar).isShown()));
    }

    /**
     * Answers the next modal dialog that shows a view with this id by clicking it: a helper thread posts the look-up
     * to the main looper, which runs it from the dialog's own loop.
     */
    private static void answer(int id) {
        AtomicBoolean done = new AtomicBoolean();
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20_000;
            while (!done.get() && System.currentTimeMillis() < end) {
                main.post(() -> {
                    Dialog d = ShadowDialog.getLatestDialog();
                    View v = d == null || !d.isShowing() || done.get() ? null : d.findViewById(id);
                    if (v != null && v.isShown()) {
                        done.set(true);
                        v.performClick();
                    }
                });
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void rechargeCreatesTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        openMe();
        page().findViewById(R.id.myAccountBar).performClick();
        assertTrue(runUntil(() -> PageActivity.getCurrentPage() instanceof MyBankAccountPage
                && ((GridView) page().findViewById(R.id.couponItemsGridView)).getChildCount() == 3));
        assertTrue(runUntil(() -> "20.00".equals(((TextView) page().findViewById(R.id.accoutBalanceTextView)).getText().toString())));
        png(PageActivity.getCurrentPage().getActivity().getWindow().getDecorView(), new File("target/screens/bank.png"));
        GridView grid = page().findViewById(R.id.couponItemsGridView);
        answer(R.id.alipayLayout);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(runUntil(() -> toast(RuntimeEnvironment.getApplication().getString(R.string.purchase_failed))));
    }
}
