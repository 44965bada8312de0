/*
 * Describes paged requests for the latest subscribed videos, ten per page, reads single items out
 * of loaded pages, and totals the items found in stored page results.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import java.util.List;

public class LatestVideosPageLoader extends PageLoader {
    public static final int PAGE_SIZE = 10;

    public LatestVideosPageLoader() {
        super(PAGE_SIZE);
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoRequest.class;
        requestInfo.mLoadFunName = "listLatestSubscribedVideos";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public MemoVideoInfo getLoadedItem(int position) {
        MemoVideoInfo memoVideoInfo = null;
        // Null when no loaded page holds the position or the page is not a List; otherwise the
        // item at the position's offset within that page.
        Object page = getIndexHitLoadedPage(position);
        if (page != null && page instanceof List) {
            @SuppressWarnings("unchecked")
            List<MemoVideoInfo> pList = (List<MemoVideoInfo>) page;
            int posInPage = getIndexInPage(position);
            memoVideoInfo = pList.get(posInPage);

        }
        return memoVideoInfo;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // -1 marks the total as not yet computed; once computed it is cached in mCount and
        // returned as is.
        if (mCount == -1) {
            int start = 0;
            int pageSize = getPageSize();
            List<?> list;
            do {
                RequestInfo requestInfo = createRequestInfo(start, pageSize);
                DataCacheManager.Result ret = DataCacheManager.sTheOne.getCallResult(requestInfo.mLoader, requestInfo.mLoadFunName, requestInfo.mParams);
                if (ret == null) {
                    break;
                } else {
                    list = (List<?>) ret.getData();
                    if (list == null) {
                        break;
                    } else {
                        count += list.size();
                        start += list.size();
                    }
                }
            } while (list.size() == pageSize);

            mCount = count;
        } else {
            count = mCount;
        }
        return count;
    }
}
