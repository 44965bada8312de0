package com.evlanix.android.gui.task.web;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.TaskListener;

/**
 * A web request started in the background through DataCacheManager: task.method(params), its
 * result reported to the listener on the UI thread. cacheLife > 0 lets a result younger than that
 * many ms answer instead of a new request; the default (Long.MIN_VALUE) always requests.
 */
public class AsyncWebTask implements ITaskRunner {

    private final Object mTask;
    private final String mTaskMethod;
    private final Object[] mParams;
    private final TaskListener mListener;
    private final boolean mShowProgress;
    private final long mCacheLife;

    private AsyncWebTask(Builder builder) {
        mTask = builder.mTask;
        mTaskMethod = builder.mTaskMethod;
        mParams = builder.mParams;
        mListener = builder.mListener;
        mShowProgress = builder.mShowProgress;
        mCacheLife = builder.mCacheLife;
    }

    @Override
    public void startTask() {
        DataCacheManager.sTheOne.ayncCall(mTask, mTaskMethod, mParams, mListener, mCacheLife, mShowProgress, false);
    }

    public static class Builder {
        private Object mTask;
        private String mTaskMethod;
        private Object[] mParams;
        private TaskListener mListener;
        private boolean mShowProgress = false;
        private long mCacheLife = Long.MIN_VALUE;

        public Builder() {
        }

        /**
         * A Class for a static method, or the object whose method runs.
         */
        public Builder setTask(Object task) {
            mTask = task;
            return this;
        }

        public Builder setTaskMethod(String method) {
            mTaskMethod = method;
            return this;
        }

        public Builder setListener(TaskListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The method's arguments. An array passed as one argument needs wrapping:
         * setParams(new Object[]{intArray}).
         */
        public Builder setParams(Object... params) {
            mParams = params;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            mShowProgress = showProgress;
            return this;
        }

        public Builder cacheLife(long cacheLife) {
            mCacheLife = cacheLife;
            return this;
        }

        public AsyncWebTask build() {
            return new AsyncWebTask(this);
        }
    }
}
