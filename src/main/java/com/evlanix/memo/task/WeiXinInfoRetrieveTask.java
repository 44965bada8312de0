/*
 * Starts asynchronous WeiXinInfoRequest tasks: one logs in with an auth code and one fetches the
 * current user's info. Neither sets a cache life, and each puts the caller's listener after the
 * default listener chain.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.WeiXinInfoRequest;

public class WeiXinInfoRetrieveTask {
	/**
	 * The auth code string is the single argument passed to loginByAuthCode.
	 */
	public static void loginByAuthCodeAsync(boolean showProgress, String authCode, TaskListener taskListener){
		new AsyncWebTask.Builder().setTask(WeiXinInfoRequest.class).setTaskMethod("loginByAuthCode")
				.setParams(authCode).setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
				.setShowProgress(showProgress).build().startTask();
	}

	public static void getCurrentUserWeiXinInfoAsync(boolean showProgress, TaskListener taskListener){
		// Takes no arguments; the result reaches the listener chain.
		new AsyncWebTask.Builder().setTask(WeiXinInfoRequest.class).setTaskMethod("getCurrentUserInfo")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener))
				.setShowProgress(showProgress).build().startTask();
	}

}
