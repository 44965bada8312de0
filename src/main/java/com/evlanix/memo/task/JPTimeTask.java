/*
 * Starts async web calls on JPTimeRequest: one loads membership page info with a cache lifetime
 * the caller can bypass, and one claims a reward for a task type.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.JPTimeRequest;

public class JPTimeTask {

    private static final String TAG = JPTimeTask.class.getCanonicalName();

    /**
     * cacheLife is 1000 * 5 * 60 = 300000 normally and -1 when refresh is true.
     */
    public static void getMembershipPageInfosAsync(boolean showProgress, boolean refresh, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(JPTimeRequest.class)
                .setTaskMethod("getMembershipPageInfos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .cacheLife(refresh ? -1 : 1000 * 5 * 60)
                .build()
                .startTask();
    }

    /**
     * No cacheLife is set here, so the builder's default applies; taskType is the only parameter.
     */
    public static void getRewardAsync(boolean showProgress, int taskType, TaskListener listener) {
        new AsyncWebTask.Builder()
                .setTask(JPTimeRequest.class)
                .setTaskMethod("getReward")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setShowProgress(showProgress)
                .setParams(taskType)
                .build()
                .startTask();
    }

}
