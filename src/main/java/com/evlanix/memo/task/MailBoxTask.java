/*
 * Starts an asynchronous getnewmessagecount call on MailRequest with no parameters. The reply goes
 * through the default listener chain and then the caller's listener.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.MailRequest;

public class MailBoxTask {

    private static final String TAG = MailBoxTask.class.getCanonicalName();

    /**
     * Cache life is Long.MIN_VALUE, so each call asks for a fresh count rather than a stored one.
     */
    public static void getNewMsgCountAsync(boolean showProgress, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(MailRequest.class)
                .setTaskMethod("getnewmessagecount")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE) // no cache
                .build().startTask();
    }

}
