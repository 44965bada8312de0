/*
 * Static helpers that each start one asynchronous web task against a VideoRequest method named by
 * a string, for video package details, package groups, the packages bound to a group, and a
 * package's videos. Every call puts the caller's listener after the default listener chain from
 * WebTaskListener, passes its own arguments and progress flag, and sets a cache life. The group
 * list uses 300000 ms; the other three pass Long.MIN_VALUE.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;

public class VideoPkgTask {

	public static void getVideoPkgInfoByIdAsync(boolean showProgress, int videoPkgId, TaskListener taskListener){
		// The request method is named only by this string, so the compiler does not check it
		// against VideoRequest; the id is its single argument.
		new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("getVideoPkgInfoById")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(videoPkgId).setShowProgress(showProgress)
				.cacheLife(Long.MIN_VALUE).build().startTask();

	}


	public static void getVideoPkgGroupListAsync(boolean showProgress, TaskListener taskListener){
		// This call alone takes no parameters and keeps results for 300000 ms, which is five
		// minutes.
		new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("getVideoPkgGroupList")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setShowProgress(showProgress)
				.cacheLife(300000L).build().startTask();
	}

	public static void getVideoPkgsListAsync(boolean showProgress, int videoPkgGroupId, TaskListener taskListener){
		new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("listBindingPackages")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(videoPkgGroupId).setShowProgress(showProgress)
				.cacheLife(Long.MIN_VALUE).build().startTask();
	}

	/**
	 * The whole bean is passed as the request argument, not just its id.
	 */
	public static void getVideoPkgVideoListAsync(boolean showProgress, VideoPkgBean videoPkgBean, TaskListener taskListener){
		new AsyncWebTask.Builder().setTask(VideoRequest.class).setTaskMethod("getVideoPkgVideoList")
				.setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(taskListener)).setParams(videoPkgBean).setShowProgress(showProgress)
				.cacheLife(Long.MIN_VALUE).build().startTask();
	}



}
