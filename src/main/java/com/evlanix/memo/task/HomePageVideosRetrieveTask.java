/*
 * Starts the web calls that load video info for the home page, the review page and a given set of
 * word ids. Each names a HomePageVideoRequest method by string, adds the caller's listener to the
 * default chain and sets cacheLife to Long.MIN_VALUE.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.HomePageVideoRequest;

import java.util.Set;

public class HomePageVideosRetrieveTask {

    public static void retrieveHomePageVideosAsync(boolean showProgress, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(HomePageVideoRequest.class)
                .setTaskMethod("getHomePageVideoInfos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE)
                .build()
                .startTask();
    }

    /**
     * The current word ids are handed to getReviewPageVideoInfos as its single parameter.
     */
    public static void retrieveReviewPageVideosAsync(boolean showProgress, Set<Long> currentWordIds, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(HomePageVideoRequest.class)
                .setTaskMethod("getReviewPageVideoInfos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .setParams(currentWordIds)
                .cacheLife(Long.MIN_VALUE)
                .build()
                .startTask();
    }

    /**
     * Built like the review call, but getVideoInfosByIds receives the ids of the wanted videos.
     */
    public static void getVideoInfosByIdsAsync(boolean showProgress, Set<Long> wordIds, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(HomePageVideoRequest.class)
                .setTaskMethod("getVideoInfosByIds")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .setParams(wordIds)
                .cacheLife(Long.MIN_VALUE)
                .build()
                .startTask();
    }
}
