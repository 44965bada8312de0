/*
 * Starts web requests on UserVideoPkgRequest for user profiles, follows, subscriptions and paged
 * video lists. Each method builds an AsyncWebTask with the caller's listener appended to the
 * default chain and starts it at once. The reads that take flushCache use a cache life of 300000
 * unless flushCache is true, when they pass Long.MIN_VALUE. Follow, subscribe and the
 * followed-authors feed always pass Long.MIN_VALUE.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.UserVideoPkgRequest;

public class UserVideoPkgTask {

    /**
     * Example: flushCache true gives cacheLife(Long.MIN_VALUE), and false gives cacheLife(300000).
     * Only userId is sent.
     */
    public static void getSubscribeInfoByUserIdAsync(boolean showProgress, boolean flushCache, int userId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("getSubscribeInfoByUserId")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(userId)
                .setShowProgress(showProgress)
                .cacheLife(flushCache ? Long.MIN_VALUE : 300000L);
        builder.build().startTask();
    }

    public static void getMomentsUserInfoAsync(boolean showProgress, boolean flushCache, int userId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("getMomentsUserInfo")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(userId)
                .setShowProgress(showProgress)
                .cacheLife(flushCache ? Long.MIN_VALUE : 300000L);
        builder.build().startTask();
    }

    /**
     * Takes no flushCache flag; as in subscribeAsync, the cache life is fixed at Long.MIN_VALUE.
     */
    public static void followUserAsync(boolean showProgress, int userId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("followUser")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(userId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * Sends start and limitNum, in that order, as the paging parameters. This feed has no
     * flushCache flag, and its cache life is always Long.MIN_VALUE.
     */
    public static void getFollowedAuthorVideoInfosAsync(boolean showProgress, int start, int limitNum, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("getFollowedAuthorVideoInfos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(start, limitNum)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }

    /**
     * Sends userId, start and limitNum, in that order. Unlike the followed-authors feed, this list
     * honours flushCache.
     */
    public static void getUserVideosAsync(boolean showProgress, boolean flushCache, int userId, int start, int limitNum, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("getUserVideos")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(userId, start, limitNum)
                .setShowProgress(showProgress)
                .cacheLife(flushCache ? Long.MIN_VALUE : 300000L);
        builder.build().startTask();
    }

    /**
     * Sends a video package id rather than a user id, and the cache life is fixed at
     * Long.MIN_VALUE.
     */
    public static void subscribeAsync(boolean showProgress, int videoPkgId, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(UserVideoPkgRequest.class)
                .setTaskMethod("subscribe")
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(listener))
                .setParams(videoPkgId)
                .setShowProgress(showProgress)
                .cacheLife(Long.MIN_VALUE);
        builder.build().startTask();
    }
}
