package com.evlanix.android.gui.task;

import android.util.Log;

import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.android.utils.ThreadUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs task.method(params) by reflection on a background thread and reports the outcome to a
 * listener on the UI thread: type 2 with the return value, type 5 with the exception the task threw,
 * type 3 when the call could not be made. The task is a Class for a static method, or an instance.
 * A listener may be a TaskListener, or any object with a named method taking one TaskMessage.
 * showProgress shows the progress window while the task runs. The last boolean of the call forms
 * is taken and not used: its meaning doesn't show in the callers.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";

    public static final TaskManager sTheOne = new TaskManager();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskManager-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Called on the worker thread with the return value, before the listener hears of it.
     */
    interface OnTaskReturned {
        void onTaskReturned(Object result);
    }

    public void startTask(Object task, String method, Object[] params, TaskListener listener,
                          boolean showProgress, boolean flag) {
        execute(task, method, params, listener, showProgress, null);
    }

    public void startTask(Object task, String method, Object[] params, Object listener, String listenerMethod,
                          boolean showProgress, boolean flag) {
        execute(task, method, params, TaskListenerChain.wrap(listener, listenerMethod), showProgress, null);
    }

    public void startTask(Object task, String method, Object listener, String listenerMethod) {
        execute(task, method, null, TaskListenerChain.wrap(listener, listenerMethod), false, null);
    }

    /**
     * Runs the task on the calling thread and returns its result, or null when it failed. The
     * listener still gets its message on the UI thread.
     */
    public Object startSyncTask(Object task, String method, Object[] params, Object listener, String listenerMethod,
                                boolean showProgress, boolean flag) {
        TaskListener l = TaskListenerChain.wrap(listener, listenerMethod);
        if (showProgress) {
            ProgressWindowHelper.showProgressWindow();
        }
        TaskListener.TaskMessage message = call(task, method, params);
        deliver(l, message, showProgress);
        return message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END ? message.getMessage() : null;
    }

    // The "UI safe" forms deliver on the UI thread like every other form.

    public void startUiSafeTask(Object task, String method, Object[] params, TaskListener listener) {
        execute(task, method, params, listener, false, null);
    }

    public void startUiSafeTask(Object task, String method, Object[] params, TaskListener listener,
                                boolean showProgress) {
        execute(task, method, params, listener, showProgress, null);
    }

    public void startUiSafeTask(Object task, String method, Object[] params, Object listener, String listenerMethod,
                                boolean showProgress) {
        execute(task, method, params, TaskListenerChain.wrap(listener, listenerMethod), showProgress, null);
    }

    void execute(final Object task, final String method, final Object[] params, final TaskListener listener,
                 final boolean showProgress, final OnTaskReturned onReturned) {
        if (showProgress) {
            ProgressWindowHelper.showProgressWindow();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TaskListener.TaskMessage message = call(task, method, params);
                if (onReturned != null && message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
                    onReturned.onTaskReturned(message.getMessage());
                }
                deliver(listener, message, showProgress);
            }
        });
    }

    /**
     * Runs the task on this thread; the outcome as the message a listener gets.
     */
    static TaskListener.TaskMessage call(Object task, String method, Object[] params) {
        try {
            Object result = MethodInvoker.invoke(task, method, params);
            return new TaskListener.TaskMessage(task, TaskListener.TaskMessage.MSG_TASK_END, result);
        } catch (MethodInvoker.CallFailure e) {
            Log.e(TAG, "Can't call task " + method, e.getCause());
            return new TaskListener.TaskMessage(task, TaskListener.TaskMessage.MSG_TASK_EXCEPTION, e.getCause());
        } catch (Throwable e) {
            Log.w(TAG, "Task " + method + " failed: " + e);
            return new TaskListener.TaskMessage(task, TaskListener.TaskMessage.MSG_TASK_FAILED, e);
        }
    }

    /**
     * Posts the message to the UI thread; the progress window shown for the task goes first.
     */
    static void deliver(final TaskListener listener, final TaskListener.TaskMessage message,
                        final boolean hideProgress) {
        ThreadUtility.postOnUiThreadNonReuse(new Runnable() {
            @Override
            public void run() {
                if (hideProgress) {
                    ProgressWindowHelper.hideProgressWindow();
                }
                if (listener != null) {
                    listener.onProcessTaskMessage(message);
                }
            }
        });
    }
}
