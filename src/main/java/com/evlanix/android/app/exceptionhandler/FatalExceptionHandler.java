/*
 * Handles fatal crashes: after possibly submitting the error, it opens DialogActivity with a
 * message chosen by the deepest cause and one confirm button, then kills the process from a
 * background thread. It returns true once the dialog is requested and the timer started, before
 * the exit happens.
 */
package com.evlanix.android.app.exceptionhandler;

import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.R;
import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.app.Application;
import com.evlanix.android.app.CrashHandler;
import com.evlanix.android.gui.DialogActivity;
import com.evlanix.android.gui.task.SubmitErrorTask;

class FatalExceptionHandler implements CrashHandler.ExceptionHandler {
    FatalExceptionHandler() {
    }

    public boolean handleException(Thread thread, Throwable err) {
        if (err == null || Application.instance() == null) {
            return false;
        }
        try {
            if (!AnalyticsUtils.getInstance().errReportEnabled()) {
                SubmitErrorTask task = new SubmitErrorTask();
                task.setException(err);
                task.submit();
            }
            Context context = Application.instance();
            Intent dialogIntent = new Intent();
            // The application context is not an Activity, so NEW_TASK is required to start an
            // activity from it; CLEAR_TOP removes activities above an existing DialogActivity in
            // that task.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dialogIntent.setClass(context, DialogActivity.class);
            // A SecurityException at the root gets the permission message; every other cause gets
            // the generic crash message.
            if (Utils.getLastCause(err) instanceof SecurityException) {
                dialogIntent.putExtra(DialogActivity.EXTRA_MESSAGE_TEXT, context.getString(R.string.app_error_due_to_permission));
            } else {
                dialogIntent.putExtra(DialogActivity.EXTRA_MESSAGE_TEXT, context.getString(R.string.app_crashed_tips));
            }
            dialogIntent.putExtra(DialogActivity.EXTRA_BUTTONS_TEXT, new String[]{context.getString(R.string.confirm)});
            try {
                // A failure to show the dialog is ignored so the process is still killed below.
                context.startActivity(dialogIntent);
            } catch (Exception e) {
            }
            // Give the dialog time to show before killing the process.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3500);
                    } catch (InterruptedException e) {
                        // If interrupted, the sleep ends early and the process exits at once.
                        ThrowableExtension.printStackTrace(e);
                    }
                    Application.exitForcely();
                }
            }.start();
            return true;
        } catch (Exception e2) {
            return false;
        }
    }
}
