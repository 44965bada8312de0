package com.evlanix.android.gui.task;

import android.os.SystemClock;

import com.evlanix.android.utils.ProgressWindowHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Task calls with a result cache. An entry is keyed by (task, method, params), params compared by
 * content; no params (null) and an empty array are the same key. Every call that returns stores its
 * result. cacheLife > 0 reuses an entry younger than that many ms instead of calling; any other
 * cacheLife (0, -1, Long.MIN_VALUE) always calls. Calls run and report as in TaskManager
 * (showProgress, listener messages on the UI thread; the last boolean is not used).
 */
public class DataCacheManager {

    public static final DataCacheManager sTheOne = new DataCacheManager();

    /**
     * A stored call result.
     */
    public static class Result {
        private final Object mData;
        private final long mTime;

        Result(Object data, long time) {
            mData = data;
            mTime = time;
        }

        public Object getData() {
            return mData;
        }

        long getTime() {
            return mTime;
        }
    }

    private static final Object[] NO_PARAMS = new Object[0];

    private static final class Key {
        final Object mTarget;
        final String mMethod;
        final Object[] mParams;

        Key(Object target, String method, Object[] params) {
            mTarget = target;
            mMethod = method;
            mParams = params == null ? NO_PARAMS : params.clone();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return eq(mTarget, k.mTarget) && eq(mMethod, k.mMethod) && Arrays.deepEquals(mParams, k.mParams);
        }

        @Override
        public int hashCode() {
            int h = mTarget == null ? 0 : mTarget.hashCode();
            h = h * 31 + (mMethod == null ? 0 : mMethod.hashCode());
            return h * 31 + Arrays.deepHashCode(mParams);
        }

        private static boolean eq(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    private final Map<Key, Result> mCache = new HashMap<Key, Result>();

    /**
     * Blocks until the call returns (or takes the cached entry) and returns the result; null when
     * the call failed. The listener also gets the message, on the UI thread.
     */
    public Result syncCall(Object target, String method, Object[] params, Object listener, String listenerMethod,
                           long cacheLife, boolean showProgress, boolean flag) {
        TaskListener l = TaskListenerChain.wrap(listener, listenerMethod);
        Result cached = getFreshResult(target, method, params, cacheLife);
        if (cached != null) {
            TaskManager.deliver(l, new TaskListener.TaskMessage(target, TaskListener.TaskMessage.MSG_TASK_END,
                    cached.getData()), false);
            return cached;
        }
        if (showProgress) {
            ProgressWindowHelper.showProgressWindow();
        }
        TaskListener.TaskMessage message = TaskManager.call(target, method, params);
        Result result = null;
        if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
            result = store(target, method, params, message.getMessage());
        }
        TaskManager.deliver(l, message, showProgress);
        return result;
    }

    public void ayncCall(Object target, String method, Object[] params, TaskListener listener,
                         long cacheLife, boolean showProgress, boolean flag) {
        Result cached = getFreshResult(target, method, params, cacheLife);
        if (cached != null) {
            TaskManager.deliver(listener, new TaskListener.TaskMessage(target, TaskListener.TaskMessage.MSG_TASK_END,
                    cached.getData()), false);
            return;
        }
        final Object t = target;
        final String m = method;
        final Object[] p = params == null ? null : params.clone();
        // stored on the worker thread, so a listener reading the cache sees the new entry
        TaskManager.sTheOne.execute(target, method, params, listener, showProgress, new TaskManager.OnTaskReturned() {
            @Override
            public void onTaskReturned(Object result) {
                store(t, m, p, result);
            }
        });
    }

    public void ayncCall(Object target, String method, Object[] params, Object listener, String listenerMethod,
                         long cacheLife, boolean showProgress, boolean flag) {
        ayncCall(target, method, params, TaskListenerChain.wrap(listener, listenerMethod), cacheLife, showProgress, flag);
    }

    /**
     * The stored entry whatever its age; null when there is none.
     */
    public Result getCallResult(Object target, String method, Object[] params) {
        synchronized (mCache) {
            return mCache.get(new Key(target, method, params));
        }
    }

    /**
     * Stores data as the result of target.method() with no params.
     */
    public void put(Object target, String method, Object data) {
        store(target, method, null, data);
    }

    public void clear() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    public void clear(Object target, String method, Object[] params) {
        synchronized (mCache) {
            mCache.remove(new Key(target, method, params));
        }
    }

    private Result getFreshResult(Object target, String method, Object[] params, long cacheLife) {
        if (cacheLife <= 0) {
            return null;
        }
        Result r = getCallResult(target, method, params);
        if (r != null && SystemClock.elapsedRealtime() - r.getTime() < cacheLife) {
            return r;
        }
        return null;
    }

    private Result store(Object target, String method, Object[] params, Object data) {
        Result r = new Result(data, SystemClock.elapsedRealtime());
        synchronized (mCache) {
            mCache.put(new Key(target, method, params), r);
        }
        return r;
    }
}
