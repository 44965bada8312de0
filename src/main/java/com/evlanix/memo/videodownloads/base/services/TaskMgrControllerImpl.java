/*
 * Implements the controller by forwarding every call directly to a Dispatcher. The Dispatcher is
 * built over a dedicated background thread and a factory that creates DownloadTaskImpl instances,
 * so all control and queries go through that one dispatcher.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.content.Context;
import android.util.Log;

import com.evlanix.memo.videodownloads.base.core.DownloadReq;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskMgrControllerImpl implements ITaskMgrController {

  private static final String TAG         = TaskMgrControllerImpl.class.getCanonicalName();
  private static final String THREAD_NAME = "download.task";
  private final ExecutorService executorService;
  private final Dispatcher dispatcher;

  public TaskMgrControllerImpl(Context appContext) {

    // The executor has one thread, so any work the dispatcher runs on it executes one job at a
    // time, in the order it was queued.
    executorService = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r);
      // Runs slightly above normal priority and carries a fixed name so it can be spotted in
      // thread dumps.
      thread.setPriority(Thread.NORM_PRIORITY + 1);
      thread.setName(THREAD_NAME);
      // An uncaught exception is only logged by message; the single-thread executor starts a new
      // thread for later work.
      thread.setUncaughtExceptionHandler(
          (t, e) -> Log.e(TAG, THREAD_NAME + " exit wit err:" + e.getMessage()));
      return thread;
    });
    // The constructor reference matches createNewTask's (taskInfo, dispatcher) signature and
    // serves as the task factory.
    dispatcher = new Dispatcher(appContext, executorService, DownloadTaskImpl::new);
  }

  @Override
  public void submit(DownloadReq req) {
    dispatcher.dispatchSubmit(req);
  }

  @Override
  public void pause(String taskId) {
    dispatcher.dispatchPause(taskId);
  }

  @Override
  public void resume(String taskId) {
    dispatcher.dispatchResume(taskId);
  }

  @Override
  public void cancel(String taskId) {
    dispatcher.dispatchCancel(taskId);
  }

  @Override
  public void resumeAll() {
    dispatcher.dispatchResumeAll();
  }

  @Override
  public void pauseAll() {
    dispatcher.dispatchPauseAll();
  }

  @Override
  public boolean hasPausedTasks() {
    return dispatcher.hasPausedTasks();
  }

  @Override
  public boolean hasFailedTasks() {
    return dispatcher.hasFailedTasks();
  }

  @Override
  public boolean isExecutingTasks() {
    return dispatcher.isExecutingTasks();
  }

  /**
   * The query methods return whatever the dispatcher currently holds for the given id, or for all
   * tasks or one group.
   */
  @Override
  public DownloadTaskInfo getDownloadTask(String taskId) {
    return dispatcher.getDownloadInfo(taskId);
  }

  @Override
  public List<DownloadTaskInfo> getAllDownloadTasks() {
    return dispatcher.getAllDownloadInfos();
  }

  @Override
  public List<DownloadTaskInfo> getDownloadTasksByGroupName(String groupName) {
    return dispatcher.getDownloadInfosByGroupName(groupName);
  }
}
