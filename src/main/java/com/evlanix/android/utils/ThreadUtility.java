package com.evlanix.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs code on the UI (main looper) thread from any thread.
 */
public class ThreadUtility {

    private static Handler sHandler = null;

    private ThreadUtility() {
    }

    private static synchronized Handler handler() {
        Looper main = Looper.getMainLooper();
        if (sHandler == null || sHandler.getLooper() != main) {
            sHandler = new Handler(main);
        }
        return sHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    /**
     * Always posts, even from the UI thread.
     */
    public static void postOnUiThreadNonReuse(Runnable r) {
        handler().post(r);
    }

    /**
     * Runs r at once when already on the UI thread, otherwise posts it.
     */
    public static void postOnUiThreadReuse(Runnable r) {
        if (isOnUiThread()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    /**
     * Drops r from the queue: posted or delayed copies that haven't run yet.
     */
    public static void removeRunnableOnUiThread(Runnable r) {
        handler().removeCallbacks(r);
    }

    /**
     * Runs r on the UI thread and waits until it has finished (inline when already on the UI
     * thread). Exceptions of r are thrown on the UI thread.
     */
    public static void runOnUiThreadBlocked(final Runnable r) {
        if (isOnUiThread()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
