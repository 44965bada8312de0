/*
 * Base Runnable for one download. run marks the task executing, reports the start through the
 * Dispatcher, runs the subclass body in onDownloading, then marks the task finished. Subclasses
 * report progress and results by calling onUpdateTaskInfo, onComplete or onFailed, each of which
 * passes the shared DownloadTaskInfo to the dispatcher.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.support.annotation.CallSuper;

import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

import java.util.concurrent.Future;

public abstract class AbsDownloadTask implements Runnable {

    static final int TASK_FLAG_EXECUTING = 1;
    static final int TASK_FLAG_FINISHED = 2;
    static final int TASK_FLAG_NONE = 0;

    /**
     * Changes only inside run, from NONE to EXECUTING to FINISHED. It is volatile so the status
     * queries see changes made on other threads.
     */
    protected volatile int flag = TASK_FLAG_NONE; // 执行flag
    protected volatile boolean isCanceled = false;
    public Future future;

    protected DownloadTaskInfo mTaskInfo;

    protected Dispatcher dispatcher;

    public AbsDownloadTask(DownloadTaskInfo taskInfo, Dispatcher dispatcher) {
        this.mTaskInfo = taskInfo;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        flag = TASK_FLAG_EXECUTING;
        onPreDownload();
        onDownloading();
        // Reached once onDownloading returns, whatever the outcome. If onDownloading throws, flag
        // stays EXECUTING.
        flag = TASK_FLAG_FINISHED;
    }

    @CallSuper
    protected void onPreDownload() {
        dispatcher.dispatchDownloadStarted(mTaskInfo);
    }

    @CallSuper
    protected void onDownloading() {

    }

    @CallSuper
    protected void onComplete() {
        dispatcher.dispatchDownloadComplete(mTaskInfo);
    }

    /**
     * The error code and message are written onto the task info before dispatch, so listeners read
     * them from the same object.
     */
    @CallSuper
    protected void onFailed(int errCode, String err) {
        mTaskInfo.setErrCode(errCode);
        mTaskInfo.setErr(err);
        dispatcher.dispatchDownloadFailed(mTaskInfo);
    }

    protected void onUpdateTaskInfo() {
        dispatcher.dispatchDownloadInfoUpdate(mTaskInfo);
    }

    /**
     * Only sets isCanceled and always returns false. Nothing here interrupts the thread or the
     * future, so stopping depends on code that reads isCanceled().
     */
    @SuppressWarnings("unused")
    public boolean cancel() {
        isCanceled = true;
        return false;
    }

    @SuppressWarnings("unused")
    public boolean isExecuting() {
        return flag == TASK_FLAG_EXECUTING;
    }

    @SuppressWarnings("unused")
    public boolean isStarted() {
        return flag != TASK_FLAG_NONE;
    }

    @SuppressWarnings("unused")
    public boolean isFinished() {
        return flag == TASK_FLAG_FINISHED;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public String getName() {
        return mTaskInfo.getName();
    }
}
