/*
 * Handles errors the factory does not treat as fatal: it may submit the error, then passes the
 * error tips text and the value 2500 to RestartAppTask.
 */
package com.evlanix.android.app.exceptionhandler;

import com.evlanix.android.R;
import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.app.Application;
import com.evlanix.android.app.CrashHandler;
import com.evlanix.android.gui.task.RestartAppTask;
import com.evlanix.android.gui.task.SubmitErrorTask;

class CommonExceptionHandler implements CrashHandler.ExceptionHandler {
    CommonExceptionHandler() {
    }

    public boolean handleException(Thread thread, Throwable err) {
        if (err == null || Application.instance() == null) {
            return false;
        }
        try {
            // Declines when no main activity class is registered, so Application falls back to the
            // fatal handler.
            if (((Class) com.evlanix.app.Application.getApplication().getResource("com.evlanix.app.mainactivity.classname")) == null) {
                return false;
            }
            // The error is submitted here only when the engine reports errReportEnabled false, as
            // the default engine always does.
            if (!AnalyticsUtils.getInstance().errReportEnabled()) {
                SubmitErrorTask task = new SubmitErrorTask();
                task.setException(err);
                task.submit();
            }
            RestartAppTask.doTask(Application.instance().getResources().getString(R.string.app_error_tips), 2500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
