/*
 * Starts the sign-in and sign-status web requests on SignRequest, each with the caller's listener
 * appended to the default listener chain. It also offers a WeChat Moments share used alongside
 * signing.
 */
package com.evlanix.memo.task;

import android.content.Context;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.SignRequest;

public class SignTask {

    /**
     * Neither request here sets a cache life, unlike the word lookups, which pass one explicitly.
     */
    public static void signInAsync(boolean showProgress, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(SignRequest.class)
                .setTaskMethod("sign")
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .setShowProgress(showProgress);
        builder.build().startTask();
    }

    public static void getSignStatusAsync(boolean showProgress, TaskListener listener){
        AsyncWebTask.Builder builder = new AsyncWebTask.Builder()
                .setTask(SignRequest.class)
                .setTaskMethod("getSignInfo")
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(listener))
                .setShowProgress(showProgress);
        builder.build().startTask();
    }

    /**
     * Shares with empty content, isFriendCrirle set to true and a null icon, so ShareTask fetches
     * the icon from iconUrl when that URL is non-empty.
     */
    public static void ShareToWeiXinFriendCircleForSign(Context context, String transcation, String title, String url, String iconUrl) {
        ShareTask.doShareWithWeixin(context, transcation, title, "", true, null, url, iconUrl);
    }

}
