/*
 * Starts the two WeiXinInfoRequest steps for binding by SMS: sending a code to a phone number,
 * then binding with that code and a password. Each builds one asynchronous web task, with the
 * caller's listener after the default chain.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.WeiXinInfoRequest;

public class WeiXinLoginTask {

    public static void sendBindSmsCodeAsync(boolean showProgress, String phone, TaskListener taskListener){
        // The phone number is the only request argument; no cache life is set.
        new AsyncWebTask.Builder().setShowProgress(showProgress).setTask(WeiXinInfoRequest.class).setTaskMethod("sendBindSmsCode")
        .setParams(phone).setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).build().startTask();
    }

    public static void bindBySmsCodeAsync(boolean showProgress, String smsCode, String passwd, TaskListener taskListener){
        // The SMS code and password go in that order as two arguments to bindBySmsCode.
        new AsyncWebTask.Builder().setShowProgress(showProgress).setTask(WeiXinInfoRequest.class).setTaskMethod("bindBySmsCode")
                .setParams(smsCode, passwd).setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).build().startTask();
    }


}
