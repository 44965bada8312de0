/*
 * Fetches one memo video's information by calling VideoRequest.getMemoVideoInfoById with the given
 * id. The cache is bypassed, and the reply goes to the default listener chain and then to the
 * caller's listener.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;

public class MemoVideoInfoTask {

    public static void getMemoVideoInfoByIdAsync(boolean showProgress, int videoId,
                                                 TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(VideoRequest.class)
                .setTaskMethod("getMemoVideoInfoById")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(videoId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE) // no cache
                .build().startTask();
    }
}
