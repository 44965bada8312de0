/*
 * Starts asynchronous VideoRequest tasks through the web task builder: one loads extended video
 * info for a video and a target word, and one checks whether a video URL can be reached. Both
 * attach the caller's listener after the default chain.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class VideoXInfoTask {
    /**
     * Passes the video id and target word id as two arguments. forceRefresh passes Long.MIN_VALUE
     * as the cache life instead of 300000L (five minutes).
     */
    public static void getVideoInfoXByIdAsync(boolean showProgress, boolean forceRefresh, int videoId, int
            targetWordId, TaskListener taskListener){
        new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("getVideoInfoX")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(videoId, targetWordId)
                .setShowProgress(showProgress).cacheLife(forceRefresh ? Long.MIN_VALUE : 300000L)
                .build().startTask();

    }


    public static void checkVideoAccessableAsync(boolean showProgress, String videoUrl, TaskListener taskListener){
        // The URL is the only argument, and Long.MIN_VALUE is always passed as the cache life.
        new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("checkVideoAccessable")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(videoUrl)
                .setShowProgress(showProgress).cacheLife(Long.MIN_VALUE)
                .build().startTask();
    }
}
