/*
 * Makes asynchronous VideoRequest calls for the user's collected videos: a paged list, a like
 * toggle and a total count. Each call builds an AsyncWebTask and chains the caller's listener
 * after the default chain. The calls differ only in method name, parameters and caching.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class MyCollectionTask {

    /**
     * start and requestCount are passed through in that order. skipCache replaces the 300000L
     * cache life with Long.MIN_VALUE, the value marked elsewhere as no cache.
     */
    public static void getMyCollectionsAsync(boolean showProgress, boolean skipCache,
                                             int start, int requestCount, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("getMyCollections")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(callback))
                .setParams(start, requestCount)
                .setShowProgress(showProgress)
                .cacheLife(skipCache? Long.MIN_VALUE : 300000L)
                .build().startTask();
    }

    /**
     * Sends only the video id and turns off caching, so each call reaches toggleLikeStatus instead
     * of reusing a stored reply.
     */
    public static void toggleLikeStatusAsync(boolean showProgress, int cancelCollectedVideoId, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("toggleLikeStatus")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(callback))
                .setParams(cancelCollectedVideoId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE)
                .build().startTask();
    }


    /**
     * Calls getMyCollectionsCount, using the builder's default cache life.
     */
    public static void getMyCollectionsCountAsync(boolean showProgress, TaskListener l) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("getMyCollectionsCount")
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(l))
                .build().startTask();
    }


}
