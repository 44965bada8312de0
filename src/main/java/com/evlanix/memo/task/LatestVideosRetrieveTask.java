/*
 * Starts an async web call to VideoRequest.listLatestSubscribedVideos for one range of results.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class LatestVideosRetrieveTask {

    /**
     * start and limit go to the request as its two parameters, in that order.
     */
    public static void retrieveLatestVideosAsync(boolean showProgress, int start, int limit, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("listLatestSubscribedVideos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(start, limit)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE)
                .build()
                .startTask();
    }
}
