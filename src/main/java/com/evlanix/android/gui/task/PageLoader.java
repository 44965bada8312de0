package com.evlanix.android.gui.task;

/**
 * Paged data kept in DataCacheManager: page p is the result of the request
 * createRequestInfo(p * pageSize, pageSize). Subclasses name the request and read items and the
 * loaded count from the cached pages. RefreshableAdapter loads the pages.
 */
public abstract class PageLoader {

    private final int mPageSize;

    /**
     * Number of loaded items as counted by getLoadedCount; -1 means not counted yet. Reset after
     * every page load.
     */
    protected int mCount = -1;

    public PageLoader(int pageSize) {
        mPageSize = pageSize > 0 ? pageSize : 1;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public abstract RequestInfo createRequestInfo(int start, int count);

    public abstract Object getLoadedItem(int position);

    public abstract int getLoadedCount();

    /**
     * The request that loads the given page.
     */
    public RequestInfo getPageRequestInfo(int page) {
        return createRequestInfo(page * mPageSize, mPageSize);
    }

    /**
     * The cached data of the page that holds position, or null when that page isn't loaded.
     */
    public Object getIndexHitLoadedPage(int position) {
        if (position < 0) {
            return null;
        }
        return getLoadedPage(position / mPageSize);
    }

    public Object getLoadedPage(int page) {
        DataCacheManager.Result ret = getPageResult(page);
        return ret == null ? null : ret.getData();
    }

    /**
     * The cache entry of the page, null when it was never loaded.
     */
    public DataCacheManager.Result getPageResult(int page) {
        RequestInfo info = getPageRequestInfo(page);
        if (info == null) {
            return null;
        }
        return DataCacheManager.sTheOne.getCallResult(info.mLoader, info.mLoadFunName, info.mParams);
    }

    public int getIndexInPage(int position) {
        return position % mPageSize;
    }

    /**
     * Forgets the counted number of items, so the next getLoadedCount counts the cached pages again.
     */
    public void resetLoadedCount() {
        mCount = -1;
    }
}
