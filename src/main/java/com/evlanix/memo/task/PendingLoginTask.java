/*
 * Holds runnables keyed by task id until the user is logged in, then posts them to the UI thread.
 * Adding a task runs the login check right away, so a task added after login is posted at once.
 * execOnceNow runs the same check again.
 */
package com.evlanix.memo.task;

import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.modal.AccountRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/* 加入需要登录的任务, 如果在用户登录之前, 将任务挂起, 直到登录之后再调用
 */
public class PendingLoginTask {

    private static PendingLoginTask sSingleTon = new PendingLoginTask();

    /**
     * The map keeps insertion order, so tasks post in the order their ids were first added.
     * Re-adding an id replaces its runnable but keeps its place: adding 1, 2, then 1 again posts
     * the new 1 before 2.
     */
    private final LinkedHashMap<Integer, Runnable> pendingTasks = new LinkedHashMap<>();

    private PendingLoginTask() {

    }

    private void callOnce() {
        if (AccountRequest.isLoggedIn()) {
            for(Map.Entry<Integer, Runnable> taskPair: pendingTasks.entrySet()) {
                if(taskPair.getValue() != null)
                    ThreadUtility.postOnUiThreadNonReuse(taskPair.getValue());
            }
            // The map is cleared only after posting, so each added runnable is posted once. While
            // the user is logged out, nothing is posted or cleared.
            pendingTasks.clear();
        }
    }

    /**
     * A runnable that callOnce has already posted is no longer in the map, so it still runs.
     */
    private void remove(int taskId) {
        final Runnable r = pendingTasks.get(taskId);
        if(r != null) {
            pendingTasks.remove(taskId);
            ThreadUtility.removeRunnableOnUiThread(r);
        }
    }

    public static void addTask(int taskId, Runnable callBack) {
        sSingleTon.pendingTasks.put(taskId, callBack);
        sSingleTon.callOnce();
    }

    public static void removeTask(int taskId) {
        sSingleTon.remove(taskId);
    }

    public static void execOnceNow() {
        sSingleTon.callOnce();
    }

}
