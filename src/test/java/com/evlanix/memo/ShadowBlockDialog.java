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
 * dialogs names this shadow and instruments com.evlanix.android.gui.
 */
@Implements(BlockDialog.class)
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
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (RuntimeException e) {
            if (e != get("mMessageException") && e.getCause() != get("mMessageException")) {
                throw e;
            }
        }
        call("onClosed");
        Dialog tmp = (Dialog) get("mDialog");
        set("mDialog", null);
        current.set(null, parent);
        com.evlanix.android.app.Application.instance().unregisterActivityLifecycleCallbacks(real);
        tmp.dismiss();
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

    /**
     * Clicks the view that opens a modal dialog and runs the steps inside its loop, as a user answers it; the dialog
     * then ends with -3 unless the steps ended it.
     */
    static void whileModal(View opener, Steps steps) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            BlockDialog dialog = BlockDialog.getBlockDialog();
            Object ending = field(dialog, "mMessage");
            try {
                steps.run();
            } catch (Throwable t) {
                failure.set(t);
            }
            if (dialog != null && BlockDialog.getBlockDialog() == dialog && field(dialog, "mMessage") == ending) {
                dialog.endModal(-3);
            }
        });
        opener.performClick();
        if (failure.get() instanceof AssertionError) {
            throw (AssertionError) failure.get();
        } else if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }
}
