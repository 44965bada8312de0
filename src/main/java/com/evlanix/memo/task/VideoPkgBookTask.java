/*
 * Starts video package subscription requests directly through TaskManager rather than through
 * AsyncWebTask, with the caller's listener appended to the default chain. Subscribing also adds an
 * end listener that posts an OnVideoPkgSubscribedEvent carrying the package id on the default
 * EventBus.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.adapter.loader.MySubscribePageLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.VideoRequest;

import org.greenrobot.eventbus.EventBus;

public class VideoPkgBookTask {

    /**
     * 获取已订阅视频包的第一页
     */
    public static void getFirstPageOfSubscribedVideoPkg(TaskListener listener) {
        {
            // Takes the loader class, method name and parameters from MySubscribePageLoader with
            // arguments 0 and 10, so this request matches the one that loader builds for them.
            RequestInfo info = MySubscribePageLoader.getMySubscribeRequestInfo(0, 10);

            TaskManager.sTheOne.startTask(info.mLoader, info.mLoadFunName, info.mParams, WebTaskListener.getDefaultTaskListenerChain().
                    addListener(listener), true, false);
        }
    }

    public static void hasSubscribed(final int videoPkgId, TaskListener listener) {
        // Sends the package id as the single parameter to hasSubscribed, with the same trailing
        // true and false flags as the other requests here.
        TaskManager.sTheOne.startTask(VideoRequest.class, "hasSubscribed", new Object[]{videoPkgId},
                WebTaskListener.getDefaultTaskListenerChain().addListener(listener), true, false);
    }

    public static void doSubscribVideoPkg(final int videoPkgId, TaskListener listener) {
        // The end listener posts the event with videoPkgId without checking taskObj, so the event
        // does not depend on what the task returned.
        TaskManager.sTheOne.startTask(VideoRequest.class, "subscribedFreeVideos", new Object[]{videoPkgId},
                WebTaskListener.getDefaultTaskListenerChain().addListener(listener).addListener(new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object taskObj) {
                        // 通知视频包已被订阅
                        EventBus.getDefault().post(
                                new Events.OnVideoPkgSubscribedEvent(videoPkgId));
                    }
                }), true, false);
    }
}
