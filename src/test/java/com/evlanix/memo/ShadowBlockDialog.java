package com.evlanix.memo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import com.evlanix.android.gui.BlockDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The modal loop of BlockDialog as a test runs it. The app ends its nested Looper.loop() by throwing from a handler,
 * which Robolectric's paused main looper takes for a crash and never leaves; here the same steps run with a loop that
 * idles the main looper, its clock moving on, until endModal's message ends it. A test class that drives modal
 * dialogs answers them from a helper thread that posts to the main looper, or with answerNext / whileModal; the test
 * base names this shadow and instruments com.evlanix.android.gui for every test.
 */
@Implements(value = BlockDialog.class, isInAndroidSdk = false)
public class ShadowBlockDialog {
    @RealObject
    BlockDialog real;

    @Implementation
    protected int doModalOnUiThread() throws Exception {
        set("mResult", -3);
        Constructor<?> handler = Class.forName(BlockDialog.class.getName() + "$ModalHandler").getDeclaredConstructor(BlockDialog.class);
        handler.setAccessible(true);
        set("mHandler", handler.newInstance(real));
        if (call("makeDialogImpl") == null || !real.isSafeToCallUi()) {
            return (Integer) get("mResult");
        }
        Field current = BlockDialog.class.getDeclaredField("sDialog");
        current.setAccessible(true);
        Object parent = current.get(null);
        current.set(null, real);
        com.evlanix.android.app.Application.instance().registerActivityLifecycleCallbacks(real);
        ((Dialog) get("mDialog")).show();
        postAnswer();
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
            throw new AssertionError("modal dialog left unanswered");
        } catch (RuntimeException e) {
            if (e != get("mMessageException") && e.getCause() != get("mMessageException")) {
                throw e;
            }
        }
        call("onClosed");
        Dialog dialog = (Dialog) get("mDialog");
        set("mDialog", null);
        current.set(null, parent);
        com.evlanix.android.app.Application.instance().unregisterActivityLifecycleCallbacks(real);
        dialog.dismiss();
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

    private Object call(String name) throws Exception {
        Method m = BlockDialog.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(real);
    }

    /** The dialog's window. */
    static View window(BlockDialog dialog) {
        return ((Dialog) field(dialog, "mDialog")).getWindow().getDecorView();
    }

    static Object field(BlockDialog dialog, String name) {
        try {
            Field f = BlockDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            return dialog == null ? null : f.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    interface Steps {
        void run() throws Exception;
    }

    private static Steps sAnswer;
    private static final AtomicReference<Throwable> sFailure = new AtomicReference<>();

    /**
     * The next modal dialog the app opens runs the steps inside its loop, as a user answers it; the dialog then ends
     * with -3 unless the steps ended it.
     */
    static void answerNext(Steps steps) {
        sAnswer = steps;
        sFailure.set(null);
    }

    /** Throws what went wrong in the steps of the answered dialog. */
    static void checkAnswered() {
        Throwable failure = sFailure.getAndSet(null);
        if (failure instanceof AssertionError) {
            throw (AssertionError) failure;
        } else if (failure != null) {
            throw new AssertionError(failure);
        }
    }

    /** Clicks the view that opens a modal dialog, and answers the dialog with the steps. */
    static void whileModal(View opener, Steps steps) {
        answerNext(steps);
        opener.performClick();
        checkAnswered();
    }

    private void postAnswer() {
        Steps steps = sAnswer;
        sAnswer = null;
        if (steps == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Object ending = field(real, "mMessage");
            try {
                steps.run();
            } catch (Throwable t) {
                sFailure.set(t);
            }
            if (BlockDialog.getBlockDialog() == real && field(real, "mMessage") == ending) {
                real.endModal(-3);
            }
        });
    }
}
