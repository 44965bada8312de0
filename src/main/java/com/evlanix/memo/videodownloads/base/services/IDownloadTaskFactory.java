/*
 * Creates the task object that runs one download from its info and the dispatcher that owns it.
 */
package com.evlanix.memo.videodownloads.base.services;

import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

interface IDownloadTaskFactory {
    AbsDownloadTask createNewTask(DownloadTaskInfo taskInfo, Dispatcher disp );
}
