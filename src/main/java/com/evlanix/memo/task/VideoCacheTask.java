/*
 * Starts precacheVideoByUrl as an AsyncWebTask, with videoLink as its argument.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoCacheRequest;

public class VideoCacheTask {
    public static void preCacheVideoAsync(boolean showProgress, String videoLink, TaskListener taskListener) {

        new AsyncWebTask.Builder()
                .setTask(VideoCacheRequest.class)
                .setTaskMethod(VideoCacheRequest.FUN_precacheVideoByUrl)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
                .setParams(videoLink)
                .setShowProgress(showProgress).cacheLife(Long.MIN_VALUE).build().startTask();
    }
}
