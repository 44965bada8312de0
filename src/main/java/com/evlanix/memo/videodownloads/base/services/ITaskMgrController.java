/*
 * Control surface for the download service: callers submit requests, pause, resume or cancel
 * single tasks by id or all tasks at once, and query task state or task info, optionally filtered
 * by group name.
 */
package com.evlanix.memo.videodownloads.base.services;

import com.evlanix.memo.videodownloads.base.core.DownloadReq;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

import java.util.List;

public interface ITaskMgrController {


	void                  submit(DownloadReq req);

	void                  pause(String taskId);

	void                  resume(String taskId);

	void                  cancel(String taskId);

	void                  resumeAll();

	void                  pauseAll();

	boolean               hasPausedTasks();
	boolean               hasFailedTasks();

	boolean 			  isExecutingTasks();

	DownloadTaskInfo      getDownloadTask(String taskId);

	List<DownloadTaskInfo> getAllDownloadTasks();

	List<DownloadTaskInfo>         getDownloadTasksByGroupName(String groupName);

}
