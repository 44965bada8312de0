package com.evlanix.android.gui.listview;

import android.widget.BaseAdapter;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.PageLoaderListener;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;

/**
 * A list adapter over the pages of a PageLoader. refresh() reloads the first page and drops the
 * later ones; more pages load one at a time as a RefreshableListView reaches its last row (or on
 * loadNextPage). Pages are always requested anew and kept in DataCacheManager, where the loader
 * reads them. Subclasses supply getView.
 */
public abstract class RefreshableAdapter extends BaseAdapter
        implements PageLoaderListener, RefreshableListView.RefreshableListViewListener {

    protected PageLoader mPageLoader;

    /** Number of page loads running. */
    private int mLoadingCount = 0;

    public RefreshableAdapter(PageLoader pageLoader) {
        mPageLoader = pageLoader;
    }

    @Override
    public int getCount() {
        return mPageLoader.getLoadedCount();
    }

    @Override
    public Object getItem(int position) {
        return mPageLoader.getLoadedItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh() {
        refresh(true);
    }

    /**
     * Reloads the first page; once it is in, the later pages are dropped and load again on demand.
     */
    public void refresh(boolean showProgress) {
        loadPage(0, showProgress, true);
    }

    /**
     * Reloads the page that holds position.
     */
    public void refreshPageByPos(int position, boolean showProgress) {
        loadPage(Math.max(position, 0) / mPageLoader.getPageSize(), showProgress, false);
    }

    /**
     * Loads the page after the loaded ones. Returns true when a load was started or is running, false
     * when everything is loaded (the last page came back short or empty).
     */
    public boolean loadNextPage(boolean showProgress) {
        if (isLoading()) {
            return true;
        }
        int count = mPageLoader.getLoadedCount();
        int pageSize = mPageLoader.getPageSize();
        if (count % pageSize != 0) {
            return false;
        }
        int page = count / pageSize;
        if (mPageLoader.getPageResult(page) != null) {
            // that page was fetched and came back empty
            return false;
        }
        loadPage(page, showProgress, false);
        return true;
    }

    public boolean isLoading() {
        return mLoadingCount > 0;
    }

    protected void loadPage(final int page, boolean showProgress, final boolean dropLaterPages) {
        RequestInfo info = mPageLoader.getPageRequestInfo(page);
        if (info == null) {
            return;
        }
        ++mLoadingCount;
        DataCacheManager.sTheOne.ayncCall(info.mLoader, info.mLoadFunName, info.mParams,
                WebTaskListener.getDefaultTaskListenerChain().addListener(new TaskListener() {
                    @Override
                    public Object onProcessTaskMessage(TaskMessage message) {
                        if (mLoadingCount > 0) {
                            --mLoadingCount;
                        }
                        if (message.getMessageType() == TaskMessage.MSG_TASK_END) {
                            if (dropLaterPages) {
                                dropPagesFrom(page + 1);
                            }
                            mPageLoader.resetLoadedCount();
                            onLoaded(page);
                        } else {
                            onFailed();
                        }
                        return null;
                    }
                }), Long.MIN_VALUE, showProgress, false);
    }

    private void dropPagesFrom(int firstPage) {
        for (int p = firstPage; mPageLoader.getPageResult(p) != null; ++p) {
            RequestInfo info = mPageLoader.getPageRequestInfo(p);
            DataCacheManager.sTheOne.clear(info.mLoader, info.mLoadFunName, info.mParams);
        }
    }

    /**
     * A page has loaded: the rows are counted again and the list redrawn.
     */
    @Override
    public void onLoaded(int page) {
        mPageLoader.resetLoadedCount();
        notifyDataSetChanged();
    }

    @Override
    public void onFailed() {
        notifyDataSetChanged();
    }

    @Override
    public boolean onRefreshOrMore(RefreshableListView refreshableListView, boolean isRefresh) {
        if (isRefresh) {
            refresh(false);
            return false;
        }
        return !loadNextPage(false);
    }

    @Override
    public boolean onQueryFinished(boolean isRefresh) {
        return !isLoading();
    }
}
