package com.evlanix.memo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;

/**
 * A list adapter filled by one request: load() runs loader.function(params) of createRequestInfo()
 * in the background and hands the return value to onLoaded on the UI thread, then redraws. Rows are
 * getLoadedCount()/getLoadedItem(i). A failed request leaves the data as it is.
 */
public abstract class HttpBaseAapter extends BaseAdapter {

    /**
     * Told once a load has delivered its data.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

    /**
     * A row view was clicked; data is the item it shows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }

    /** A load that isn't forced takes a result younger than this from the cache. */
    protected static final long CACHE_LIFE = 5 * 60 * 1000L;

    protected Context mContext;
    protected boolean showProgressbar = true;
    private OnItemClickListener mOnItemClickListener;

    public HttpBaseAapter(Context context) {
        mContext = context;
    }

    public abstract RequestInfo createRequestInfo();

    public abstract int getLoadedCount();

    public abstract Object getLoadedItem(int index);

    public abstract void onLoaded(Object data);

    public void setShowProgressbar(boolean showProgressbar) {
        this.showProgressbar = showProgressbar;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected void notifyOnItemClicked(View view, Object data) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, data);
        }
    }

    /**
     * @param refresh true requests anew; false may answer from a cached result
     */
    public void load(boolean refresh) {
        load(refresh, null);
    }

    public void load(boolean refresh, final OnDataLoadedListener onDataLoadedListener) {
        RequestInfo info = createRequestInfo();
        if (info == null || info.mLoader == null || info.mLoadFunName == null) {
            return;
        }
        DataCacheManager.sTheOne.ayncCall(info.mLoader, info.mLoadFunName, info.mParams,
                WebTaskListener.getDefaultTaskListenerChain().addListener(new TaskListener() {
                    @Override
                    public Object onProcessTaskMessage(TaskMessage message) {
                        if (message.getMessageType() == TaskMessage.MSG_TASK_END) {
                            onLoaded(message.getMessage());
                            notifyDataSetChanged();
                            if (onDataLoadedListener != null) {
                                onDataLoadedListener.onDataLoaded();
                            }
                        } else {
                            // nothing new; observers still learn that the load is over
                            notifyDataSetChanged();
                        }
                        return null;
                    }
                }), refresh ? Long.MIN_VALUE : CACHE_LIFE, showProgressbar, false);
    }

    @Override
    public int getCount() {
        return getLoadedCount();
    }

    @Override
    public Object getItem(int position) {
        return getLoadedItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
