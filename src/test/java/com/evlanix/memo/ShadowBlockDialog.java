package com.evlanix.memo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.evlanix.android.gui.BlockDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * BlockDialog's modal loop under Robolectric. The app ends its nested Looper.loop() by throwing from a message,
 * and Robolectric's paused main looper takes any throw out of loop() as a crash and stops. This runs the same steps
 * as BlockDialog.doModalOnUiThread, with the nested loop replaced by idling the main looper until that throw
 * (what a test's helper thread posts, such as a click, runs inside it). Tests that answer modal dialogs use
 * {@code @Config(shadows = ShadowBlockDialog.class, instrumentedPackages = "com.evlanix.android.gui")}.
 */
@Implements(value = BlockDialog.class, isInAndroidSdk = false)
public class ShadowBlockDialog {
    @RealObject
    private BlockDialog real;

    @Implementation
    protected int doModalOnUiThread() throws Exception {
        set("mResult", -3);
        Constructor<?> modalHandler = Class.forName(BlockDialog.class.getName() + "$ModalHandler").getDeclaredConstructor(BlockDialog.class);
        modalHandler.setAccessible(true);
        set("mHandler", modalHandler.newInstance(real));
        Method make = BlockDialog.class.getDeclaredMethod("makeDialogImpl");
        make.setAccessible(true);
        if (make.invoke(real) == null || !real.isSafeToCallUi()) {
            return (Integer) get("mResult");
        }
        if (BlockDialog.getBlockDialog() != null) {
            BlockDialog.getBlockDialog().endModal(-3);
        }
        set("sDialog", real);
        com.evlanix.android.app.Application.instance().registerActivityLifecycleCallbacks(real);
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
        com.evlanix.android.app.Application.instance().unregisterActivityLifecycleCallbacks(real);
        shown.dismiss();
        set("mMessageException", null);
        set("mHandler", (Handler) null);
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
