/*
 * Starts an async web call to VideoRequest.listHotPackages, reporting through the default listener
 * chain plus the caller's listener, with cacheLife Long.MIN_VALUE like the other video list tasks.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class HotestVideoPkgsRetrieveTask {

    public static void retrieveHotestVideoPkgsAsync(boolean showProgress, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("listHotPackages")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE)
                .build()
                .startTask();

    }

}
