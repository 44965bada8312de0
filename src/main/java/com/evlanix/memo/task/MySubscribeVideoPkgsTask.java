/*
 * Requests a page of the user's subscribed videos through VideoRequest.getMySubscribedVideos,
 * passing start and requestCount in that order. The caller's callback is chained after the default
 * listeners. The cache life is 300000L, or Long.MIN_VALUE when skipCache is true.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class MySubscribeVideoPkgsTask {

    public static void getMySubscribedVideosAsync(boolean showProgress, boolean skipCache,
                                             int start, int requestCount, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("getMySubscribedVideos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(callback))
                .setParams(start, requestCount)
                .setShowProgress(showProgress)
                .cacheLife(skipCache? Long.MIN_VALUE : 300000L)
                .build().startTask();
    }

}
