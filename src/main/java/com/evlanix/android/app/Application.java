/*
 * Android Application subclass that tracks the activity in the foreground and serves as the crash
 * handler. onCreate registers it with CrashHandler and installs lifecycle callbacks that keep the
 * shared sCurrentActivity field current and forward resume and pause to the analytics engine.
 * Static helpers read that field to tell whether an activity is still running or to finish it.
 * handleException reports the error, then delegates to a handler from ExceptionHandlerFactory and
 * falls back to the fatal handler when the first one declines.
 */
package com.evlanix.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.app.exceptionhandler.ExceptionHandlerFactory;

public class Application extends android.app.Application implements CrashHandler.ExceptionHandler {
    protected static android.app.Application sTheOne = null;
    protected static Activity sCurrentActivity = null;

    /**
     * The framework constructs the Application before other components, so from then on instance()
     * returns this object; before that it returns null.
     */
    public Application() {
        sTheOne = this;
    }

    public static android.app.Application instance() {
        return sTheOne;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static boolean isCurrentActivityRunning() {
        return isActivityRunning(getCurrentActivity());
    }

    public static boolean isActivityRunning(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return false;
        }
        return isActivityRunning((Activity) context);
    }

    /**
     * True only while a tracked activity exists and is not finishing; passing null asks whether
     * any activity is current, while a different activity gives false.
     */
    public static boolean isActivityRunning(Activity activity) {
        return sCurrentActivity != null && (activity == sCurrentActivity || activity == null) && !sCurrentActivity.isFinishing();
    }

    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().setExceptionHandler(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Application.sCurrentActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
                Application.sCurrentActivity = activity;
            }

            public void onActivityResumed(Activity activity) {
                Application.sCurrentActivity = activity;
                AnalyticsUtils.getInstance().onStart(activity);
            }

            // Clear only when the pausing activity is still the tracked one; if a newer activity
            // was already created or started, it must stay current.
            public void onActivityPaused(Activity activity) {
                if (activity == Application.sCurrentActivity) {
                    Application.sCurrentActivity = null;
                }
                AnalyticsUtils.getInstance().onStop(activity);
            }

            public void onActivityStopped(Activity activity) {
                if (activity == Application.sCurrentActivity) {
                    Application.sCurrentActivity = null;
                }
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                if (activity == Application.sCurrentActivity) {
                    Application.sCurrentActivity = null;
                }
            }

            public void onActivityDestroyed(Activity activity) {
                if (activity == Application.sCurrentActivity) {
                    Application.sCurrentActivity = null;
                }
            }
        });
    }

    /**
     * Returns false when no handler took the error. Example: a RuntimeException wrapping a
     * SecurityException gets the fatal handler straight away; a plain failure gets the common one,
     * and if that declines the fatal handler is tried.
     */
    public boolean handleException(Thread thread, Throwable err) {
        boolean handleFinished = true;
        AnalyticsUtils.getInstance().reportError(this, err);
        // A null error cannot be routed to a handler, so the process is killed instead.
        if (err == null) {
            exitForcely();
        } else {
            Log.d("Uncaught exception", "Uncaught", err);
            CrashHandler.ExceptionHandler handler = ExceptionHandlerFactory.getExceptionHandler(err);
            if (handler == null) {
                handleFinished = false;
            } else if (!handler.handleException(thread, err)) {
                handler = ExceptionHandlerFactory.getExceptionHandler(err, true);
                if (handler == null || !handler.handleException(thread, err)) {
                    handleFinished = false;
                }
            }
        }
        return handleFinished;
    }

    public static void exit() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void exitForcely() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
