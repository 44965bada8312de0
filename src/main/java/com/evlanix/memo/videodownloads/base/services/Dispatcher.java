/*
 * Serializes every download operation onto one background HandlerThread: each public dispatch
 * method only posts a Message, and DispatcherHandler routes it to a perform method, so the task
 * maps are only changed from that thread. On start it loads all saved task records through LitePal
 * and sorts them into paused and unfinished sets. Submit, pause, resume, retry and cancel move a
 * name between those sets, persist the record, and start or cancel an AbsDownloadTask on the
 * executor. The download dispatch methods mark a record started, updated, finished or failed. A
 * receiver turns a Wi-Fi connection into resume-all and any other connection into pause-all.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evlanix.memo.videodownloads.base.core.DownloadReq;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

/**
 * 调度中心，负责调度所有的任务
 */
class Dispatcher
{

    ///////////////////////////////////////////////////////////////////////////
    // Final
    ///////////////////////////////////////////////////////////////////////////

    private static final String DISPATCHER_THREAD_NAME = "download.dispatcher";

    /**
     * Message codes read by DispatcherHandler; each must be distinct because msg.what is the
     * switch key.
     */
    static final int LOAD_TASKS_INFOS = 0;
    static final int REQUEST_SUBMIT = 0x01;
    static final int REQUEST_CANCEL = 0x02;
    static final int REQUEST_PAUSE = 0x03;
    static final int REQUEST_RESUME = 0x04;
    static final int REQUEST_RETRY = 0x05;
    static final int REQUEST_PAUSE_ALL = 0x0D;
    static final int REQUEST_RESUME_ALL = 0x0E;
    static final int DOWNLOAD_COMPLETE = 0x08;
    static final int DOWNLOAD_FAILED = 0x09;
    static final int DOWNLOAD_INFO_UPDATED = 0x07;
    static final int DOWNLOAD_STARTED = 0x06;
    static final int NETWORK_STATE_CHANGE = 0x0B;
    static final int AIRPLANE_MODE_CHANGE = 0x0C;

    private static final String TAG = "download.dispatcher";
    /**
     * AIRPLANE_MODE_CHANGE carries the airplane flag in Message.arg1 as one of these two ints,
     * since arg1 cannot hold a boolean.
     */
    private static final int AIRPLANE_MODE_OFF = 0;
    private static final int AIRPLANE_MODE_ON = 1;


    ///////////////////////////////////////////////////////////////////////////
    // dependencies
    ///////////////////////////////////////////////////////////////////////////
    final Handler handler;
    /**
     * Used only to post the receiver's unregistration to the main thread during shutdown.
     */
    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    final ExecutorService service;
    final IDownloadTaskFactory downloadTaskFactory;
    final Context context;
    /**
     * True only if ACCESS_NETWORK_STATE is granted; without it the receiver listens for airplane
     * mode only, and connectivity broadcasts never reach performNetworkStateChange.
     */
    final boolean scansNetworkChanges;


    ///////////////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////////////
    /**
     * key code have be seen as name of download task
     * here keep it order
     */
    private final Map<String, DownloadTaskInfo> allTaskInfoMap = new LinkedHashMap<>();
    /**
     * Records that were neither paused nor finished at load time, or whose download failed;
     * flushFailedActions retries them and empties this set.
     */
    private final Map<String, DownloadTaskInfo> failedTaskInfoMap = new LinkedHashMap<>();
    /**
     * Records stopped by pause or pause-all; performResume restarts them and keeps the partial
     * file and sizes.
     */
    private final Map<String, DownloadTaskInfo> pausedTaskInfoMap = new LinkedHashMap<>();
    /**
     * task map
     */
    private final Map<String, AbsDownloadTask> taskMap = new LinkedHashMap<>();


    final DispatcherThread dispatcherThread;
    final NetworkBroadcastReceiver receiver;

    /**
     * Seeded from the system setting at construction and then written only by
     * performAirplaneModeChange on the dispatcher thread.
     */
    boolean airplaneMode;

    Dispatcher(@NonNull Context context, @NonNull ExecutorService service,
               @NonNull IDownloadTaskFactory downloadTaskFactory) {
        // The thread is started before getLooper is called, since HandlerThread.getLooper returns
        // null for an unstarted thread and otherwise blocks until the looper is prepared.
        this.dispatcherThread = new DispatcherThread();
        this.dispatcherThread.start();
        this.context = context;
        this.service = service;
        this.downloadTaskFactory = downloadTaskFactory;
        this.handler = new DispatcherHandler(dispatcherThread.getLooper(), this);
        this.airplaneMode = Utils.isAirplaneModeOn(this.context);
        this.scansNetworkChanges = Utils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        this.receiver = new NetworkBroadcastReceiver(this);
        this.receiver.register();

        // Queued as the first message, so stored records are in the maps before any request posted
        // after construction is handled.
        dispatchLoadTaskInfos();
    }


    /**
     * Stops the executor from accepting new tasks while already submitted downloads may still run.
     * It then quits the looper, which drops any messages still queued. Unregistration is posted to
     * the main thread.
     */
    void shutdown() {
        if (!service.isShutdown()) {
            service.shutdown();
        }
        this.dispatcherThread.quit();
        mainThreadHandler.post(receiver::unregister);
    }


    ///////////////////////////////////////////////////////////////////////////
    // dispatch action
    ///////////////////////////////////////////////////////////////////////////

    void dispatchLoadTaskInfos() {
        handler.sendMessage(handler.obtainMessage(LOAD_TASKS_INFOS));
    }

    /**
     * Each dispatch method only posts a message and returns at once; the matching perform method
     * runs later on the dispatcher thread, in posting order.
     */
    void dispatchSubmit(DownloadReq req) {
        handler.sendMessage(handler.obtainMessage(REQUEST_SUBMIT, req));
    }

    void dispatchCancel(String name) {
        handler.sendMessage(handler.obtainMessage(REQUEST_CANCEL, name));
    }

    void dispatchPause(String name) {
        handler.sendMessage(handler.obtainMessage(REQUEST_PAUSE, name));
    }

    void dispatchResume(String name) {
        handler.sendMessage(handler.obtainMessage(REQUEST_RESUME, name));
    }

    void dispatchRetry(String name) {
        handler.sendMessage(handler.obtainMessage(REQUEST_RETRY, name));
    }

    void dispatchPauseAll() {
        handler.sendMessage(handler.obtainMessage(REQUEST_PAUSE_ALL));
    }

    void dispatchResumeAll() {
        handler.sendMessage(handler.obtainMessage(REQUEST_RESUME_ALL));
    }


    void dispatchDownloadComplete(DownloadTaskInfo info) {
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_COMPLETE, info));
    }

    void dispatchDownloadInfoUpdate(DownloadTaskInfo info) {
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_INFO_UPDATED, info));
    }

    void dispatchDownloadFailed(DownloadTaskInfo info) {
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_FAILED, info));
    }

    void dispatchDownloadStarted(DownloadTaskInfo info) {
        handler.sendMessage(handler.obtainMessage(DOWNLOAD_STARTED, info));
    }


    void dispatchNetworkStateChange(NetworkInfo info) {
        handler.sendMessage(handler.obtainMessage(NETWORK_STATE_CHANGE, info));
    }

    void dispatchAirplaneModeChange(boolean airplaneState) {
        // The handler decodes the flag by comparing arg1 with AIRPLANE_MODE_ON.
        handler.sendMessage(
                handler.obtainMessage(AIRPLANE_MODE_CHANGE, airplaneState ? AIRPLANE_MODE_ON : AIRPLANE_MODE_OFF, 0));
    }


    ///////////////////////////////////////////////////////////////////////////
    // perform action
    ///////////////////////////////////////////////////////////////////////////

    private void loadTaskInfos() {
        // LitePal reads every stored record. Each is indexed by name, and a record that is neither
        // paused nor finished is treated as failed so it can be retried.
        List<DownloadTaskInfo> downloadTaskInfos = DataSupport.findAll(DownloadTaskInfo.class);
        DownloadTaskInfo taskInfo;
        for (Iterator<DownloadTaskInfo> it = downloadTaskInfos.iterator(); it.hasNext(); ) {
            taskInfo = it.next();
            allTaskInfoMap.put(taskInfo.getName(), taskInfo);
            if (taskInfo.isPaused()) {
                pausedTaskInfoMap.put(taskInfo.getName(), taskInfo);
            } else if (!taskInfo.isFinished()) { //unfinished task and not paused task
                failedTaskInfoMap.put(taskInfo.getName(), taskInfo);
            }
        }
        // Interrupted downloads restart automatically at load only when the active network is
        // Wi-Fi; otherwise they wait for a Wi-Fi broadcast or a resume-all.
        if (isWifiConnected(context)) {
            flushFailedActions();
        }
        log("loadTaskInfos ok! size :" + downloadTaskInfos.size());
    }

    private void performSubmit(DownloadReq req) {
        if (req == null) {
            log("submit task failed due to req is null!");
            return;
        }
        // The unique name is the key in every map, so resubmitting a request with the same name
        // updates the existing record rather than adding a second one.
        String name = req.getUniqueName();
        boolean hasSubmitted;
        DownloadTaskInfo taskInfo = allTaskInfoMap.get(name);
        hasSubmitted = taskInfo != null;
        if (!hasSubmitted) {
            taskInfo = new DownloadTaskInfo();
            taskInfo.setName(name);
        }
        taskInfo.setUrl(req.getUrl());
        taskInfo.setFilePath(req.getFilePath());
        taskInfo.setGroupName(req.getGroupName());
        taskInfo.setExtra(req.getExtra());
        // The record is saved with the request's latest url, path, group and extra before either
        // branch below runs, including the still-waiting case.
        taskInfo.save();

        if (!hasSubmitted) {
            allTaskInfoMap.put(name, taskInfo);
            boolean result = submitTask(taskInfo);
            if (result) {
                log("submit task :" + name + " success!");
            }
        } else {
            // A known name is routed by state: paused resumes and keeps the partial file; failed,
            // or not running, restarts from zero through retry; one with a live task is left
            // alone.
            if (pausedTaskInfoMap.get(name) != null) {
                performResume(name);
            } else if (failedTaskInfoMap.get(name) != null) {
                performRetry(name);
            } else if (taskMap.get(name) == null) {
                performRetry(name);
            } else {
                log("submitted and still in waiting!");
            }
        }
    }


    private void performCancel(String name) {
        if (TextUtils.isEmpty(name)) {
            log("cancel task failed due to name is null!");
            return;
        }
        DownloadTaskInfo taskInfo = allTaskInfoMap.get(name);
        if (taskInfo != null) {
            allTaskInfoMap.remove(name);
            pausedTaskInfoMap.remove(name);
            failedTaskInfoMap.remove(name);
            // Any live task is stopped before its file is removed, and the stored record is
            // deleted so it is not reloaded on the next start.
            deleteTask(name);
            deleteFileIfExist(taskInfo.getFilePath());
            taskInfo.delete();
            log("cancel " + name + " successful!");
        } else {
            log("cancel " + name + " nothing to do!");
        }
    }

    private void performPause(String name) {
        DownloadTaskInfo taskInfo = allTaskInfoMap.get(name);
        // Only states below STATE_PAUSED qualify: NONE (0), DOWNLOADING (1) and FAILED (-1). A
        // record already paused (2) or finished (3) is left as it is.
        if (taskInfo != null && taskInfo.getState() < DownloadStateCode.STATE_PAUSED) {
            taskInfo.setState(DownloadStateCode.STATE_PAUSED);
            pausedTaskInfoMap.put(name, taskInfo);
            // Cancels the running task and drops it from taskMap; the partial file and sizes are
            // kept for a later resume.
            deleteTask(name);
            taskInfo.save();
            log("pause " + name + " successful!");
        } else {
            log("pause " + name + " nothing to do!");
        }
    }


    private void performResume(String name) {
        DownloadTaskInfo taskInfo = allTaskInfoMap.get(name);
        if (taskInfo != null &&
                (taskInfo.getState() == DownloadStateCode.STATE_PAUSED || taskMap.get(name) == null)) {
            taskInfo.setState(DownloadStateCode.STATE_NONE);
            pausedTaskInfoMap.remove(name);
            // The old task is stopped before a new one replaces it in taskMap. Unlike
            // performRetry, fileSize and lastSize are kept.
            deleteTask(name);
            taskInfo.save();
            boolean result = submitTask(taskInfo);
            if (result) {
                log("resume task :" + name + " success!");
            }
        } else {
            log("resume " + name + " nothing to do!");
        }
    }


    private void performRetry(String name) {
        DownloadTaskInfo taskInfo = allTaskInfoMap.get(name);
        if (taskInfo != null) {
            // Restarts from scratch: the state goes back to NONE and both sizes to 0, the record
            // leaves the paused and failed sets, and the old file is deleted before a new task is
            // created.
            taskInfo.setState(DownloadStateCode.STATE_NONE);
            taskInfo.setFileSize(0);
            taskInfo.setLastSize(0);
            pausedTaskInfoMap.remove(name);
            failedTaskInfoMap.remove(name);
            taskInfo.save();
            deleteTask(name);
            deleteFileIfExist(taskInfo.getFilePath());
            boolean result = submitTask(taskInfo);
            if (result) {
                log("retry task :" + name + " success!");
            }
        } else {
            log("retry " + name + " not found!");
        }
    }

    private void deleteFileIfExist(String filePath) {
        // Only a regular file is removed; a missing path or a directory is left untouched.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }


    private void performPauseAll() {
        // Keys are copied first because performPause removes entries from taskMap through
        // deleteTask, which would break an iterator over the live key set.
        List<String> keys = new ArrayList<>(taskMap.keySet());
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            performPause(it.next());
        }
        // Clears any entry that performPause left behind, such as one whose record state was
        // already 2 or higher, without calling deleteTask on it.
        taskMap.clear();
    }

    private void performResumeAll() {
        // Copied for the same reason: performResume removes each name from pausedTaskInfoMap.
        List<String> keys = new ArrayList<>(pausedTaskInfoMap.keySet());
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            performResume(it.next());
        }
        // Failed records are retried afterwards, so a resume-all also restarts every failed
        // download from zero.
        flushFailedActions();
    }


    private void performDownloadStarted(DownloadTaskInfo info) {
        info.setState(DownloadStateCode.STATE_DOWNLOADING);
        info.save();
    }

    private void performDownloadInfoUpdated(DownloadTaskInfo info) {
        info.save();
    }

    private void performDownloadComplete(DownloadTaskInfo info) {
        // The live task is dropped and the error fields are cleared, so a finished record carries
        // errCode 0 and an empty message.
        taskMap.remove(info.getName());
        info.setState(DownloadStateCode.STATE_FINISHED);
        info.setErrCode(0);
        info.setErr("");
        info.save();
    }

    private void performDownloadFailed(DownloadTaskInfo info) {
        info.setState(DownloadStateCode.STATE_FAILED);
        taskMap.remove(info.getName());
        // Kept in the failed set so flushFailedActions retries it on the next Wi-Fi connection or
        // resume-all.
        failedTaskInfoMap.put(info.getName(), info);
        info.save();
    }


    /**
     * These getters read the maps directly rather than posting to the handler, so they return at
     * once on the caller's thread.
     */
    public DownloadTaskInfo getDownloadInfo(String name) {
        return allTaskInfoMap.get(name);
    }


    public List<DownloadTaskInfo> getAllDownloadInfos() {
        // A new list in map insertion order is returned; changing it does not change the map.
        return new ArrayList<>(allTaskInfoMap.values());
    }

    public List<DownloadTaskInfo> getDownloadInfosByGroupName(String groupName) {
        List<DownloadTaskInfo> downloadTaskInfos = new ArrayList<>();
        for (DownloadTaskInfo info : allTaskInfoMap.values()) {
            // Matching ignores case. Records with a null or empty group never match, and a null
            // argument matches nothing.
            if (!TextUtils.isEmpty(info.getGroupName()) &&
                    info.getGroupName().equalsIgnoreCase(groupName)) {
                downloadTaskInfos.add(info);
            }
        }
        return downloadTaskInfos;
    }


    private void performAirplaneModeChange(boolean airplaneState) {
        this.airplaneMode = airplaneState;
    }


    private void performNetworkStateChange(NetworkInfo info) {
        // A null or disconnected network changes nothing. A connected Wi-Fi network resumes paused
        // and failed tasks, and any other connected type, such as mobile data, pauses every live
        // task.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                performResumeAll();
            } else {
                performPauseAll();
            }
        }
    }

    private void flushFailedActions() {
        if (!failedTaskInfoMap.isEmpty()) {
            // Each entry is removed through the iterator before performRetry runs. That method's
            // own failedTaskInfoMap.remove then finds nothing and leaves the map structurally
            // unchanged, so iteration can continue.
            for (Iterator<String> iterator = failedTaskInfoMap.keySet().iterator();
                 iterator.hasNext(); ) {
                String key = iterator.next();
                iterator.remove();
                performRetry(key);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // base method
    ///////////////////////////////////////////////////////////////////////////

    private boolean submitTask(DownloadTaskInfo taskInfo) {
        // Returns false without touching taskMap when no task can be made or the executor is shut
        // down. The record stays in allTaskInfoMap, so a later submit or resume of that name
        // restarts it.
        if (downloadTaskFactory == null) {
            log("submitTask failed due to downloadTaskFactory is null!");
            return false;
        }
        // The factory receives this dispatcher along with the record.
        AbsDownloadTask task = downloadTaskFactory.createNewTask(taskInfo, this);
        if (task == null) {
            log("submitTask is null!");
            return false;
        }
        if (service == null || service.isShutdown()) {
            log("submit failed because services is shut down");
            return false;
        }
        // The future is kept on the task so deleteTask can cancel it, and the task's own name
        // becomes the map key.
        task.future = service.submit(task);
        taskMap.put(task.getName(), task);
        allTaskInfoMap.put(task.getName(), taskInfo);
        return true;
    }


    private boolean deleteTask(String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return false;
        }
        AbsDownloadTask task = taskMap.get(taskName);
        if (task != null) {
            // A finished task, or one with no future, is simply removed from taskMap. Otherwise
            // the task's own cancel is tried first. If that returns false, the future is cancelled
            // with mayInterruptIfRunning false, which stops a queued task but does not interrupt a
            // running one.
            if (!task.isFinished() && task.future != null) {
                if (!task.cancel()) {//maybe already in progress
                    task.future.cancel(false);
                }
            }
            taskMap.remove(taskName);
        }
        // Returns true even when no live task existed; only an empty name gives false.
        return true;
    }


    public boolean hasPausedTasks() {
        return pausedTaskInfoMap.size() > 0;
    }


    public boolean hasFailedTasks() {
        return failedTaskInfoMap.size() > 0;
    }


    public boolean isExecutingTasks() {
        return taskMap.size() > 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    static class DispatcherThread extends HandlerThread {
        DispatcherThread() {
            // Runs the dispatcher looper at THREAD_PRIORITY_BACKGROUND, so all perform methods and
            // their LitePal saves run at that priority.
            super(DISPATCHER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    private static class DispatcherHandler extends Handler {

        private final Dispatcher dispatcher;

        public DispatcherHandler(Looper looper, Dispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }


        @Override
        public void handleMessage(final Message msg) {
            // Runs on the dispatcher thread. Each case casts msg.obj to the type that the matching
            // dispatch method posted, so a mismatched code and payload would throw
            // ClassCastException.
            switch (msg.what) {
                case LOAD_TASKS_INFOS: {
                    dispatcher.loadTaskInfos();
                }
                break;
                case REQUEST_SUBMIT: {
                    DownloadReq downloadRequest = (DownloadReq) msg.obj;
                    dispatcher.performSubmit(downloadRequest);
                }
                break;
                case REQUEST_CANCEL: {
                    String name = (String) msg.obj;
                    dispatcher.performCancel(name);
                }
                break;
                case REQUEST_PAUSE: {
                    String name = (String) msg.obj;
                    dispatcher.performPause(name);
                }
                break;
                case REQUEST_RESUME: {
                    String name = (String) msg.obj;
                    dispatcher.performResume(name);
                }
                break;
                case REQUEST_RETRY: {
                    String name = (String) msg.obj;
                    dispatcher.performRetry(name);
                }
                break;
                case DOWNLOAD_COMPLETE: {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    dispatcher.performDownloadComplete(taskInfo);
                }
                break;
                case DOWNLOAD_INFO_UPDATED: {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    dispatcher.performDownloadInfoUpdated(taskInfo);
                }
                break;
                case DOWNLOAD_FAILED: {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    dispatcher.performDownloadFailed(taskInfo);
                }
                break;
                case DOWNLOAD_STARTED: {
                    DownloadTaskInfo taskInfo = (DownloadTaskInfo) msg.obj;
                    dispatcher.performDownloadStarted(taskInfo);
                }
                break;
                case REQUEST_PAUSE_ALL: {
                    dispatcher.performPauseAll();
                }
                break;
                case REQUEST_RESUME_ALL: {
                    dispatcher.performResumeAll();
                }
                break;
                case NETWORK_STATE_CHANGE: {
                    NetworkInfo networkInfo = (NetworkInfo) msg.obj;
                    dispatcher.performNetworkStateChange(networkInfo);
                }
                break;
                case AIRPLANE_MODE_CHANGE: {
                    dispatcher.performAirplaneModeChange(msg.arg1 == AIRPLANE_MODE_ON);
                }
                break;
                default:
                    Log.d(TAG, "Unknown handler message received: " + msg.what);
            }
        }
    }


    static class NetworkBroadcastReceiver extends BroadcastReceiver {

        /**
         * Name of the boolean extra on the airplane mode broadcast.
         */
        static final String EXTRA_AIRPLANE_STATE = "state";

        private final Dispatcher dispatcher;

        NetworkBroadcastReceiver(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }


        void register() {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Connectivity broadcasts are requested only when ACCESS_NETWORK_STATE is granted;
            // airplane mode changes are always listened for.
            if (dispatcher.scansNetworkChanges) {
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            dispatcher.context.registerReceiver(this, filter);
        }

        void unregister() {
            dispatcher.context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered without a scheduler Handler, so this runs on the main thread and only
            // forwards work; the state change itself happens on the dispatcher thread.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            final String action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // A broadcast without the state extra is ignored rather than read as false.
                if (intent.hasExtra(EXTRA_AIRPLANE_STATE)) {
                    dispatcher.dispatchAirplaneModeChange(intent.getBooleanExtra(EXTRA_AIRPLANE_STATE, false));
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network is null when nothing is connected; performNetworkStateChange
                // ignores that case.
                dispatcher.dispatchNetworkStateChange(connectivityManager.getActiveNetworkInfo());
            }
        }
    }

    /**
     * Checks only the type of the active network, not whether it is connected.
     */
    static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    private static void log(String info) {
        Log.d(TAG, info);
    }
}
