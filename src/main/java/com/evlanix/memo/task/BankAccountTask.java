/*
 * Starts an asynchronous web call that invokes BankAccoutRequest's getAccountBalance by name, with
 * an optional progress indicator, and delivers the result through the default listener chain
 * extended with the caller's listener.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.BankAccoutRequest;

public class BankAccountTask {

    public static void getAccountBalanceAsync(boolean showProgress, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(BankAccoutRequest.class)
                .setTaskMethod("getAccountBalance")
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .build()
                .startTask();
    }

}
