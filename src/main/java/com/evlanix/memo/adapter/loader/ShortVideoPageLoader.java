/*
 * Pages through VideoRequest.getAllVideoInfos forty videos at a time, returning single
 * MemoVideoInfo items from loaded pages and totalling videos from stored page results.
 */
package com.evlanix.memo.adapter.loader;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.MemoVideoInfo;

import java.util.List;

public class ShortVideoPageLoader extends PageLoader {
    /**
     * Forty per page here, against ten in the other loaders of this package.
     */
    public static final int PAGE_SIZE = 40;

    public ShortVideoPageLoader() {
        super(PAGE_SIZE);
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoRequest.class;
        requestInfo.mLoadFunName = "getAllVideoInfos";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public MemoVideoInfo getLoadedItem(int position) {
        MemoVideoInfo memoVideoInfo = null;
        // Unlike the other loaders there is no type check: a null page, a page that is not a List,
        // or an out-of-range offset throws, the stack trace is printed, and null is returned.
        try {
            Object page = getIndexHitLoadedPage(position);
            memoVideoInfo = ((List<MemoVideoInfo>)page).get(getIndexInPage(position));
        }catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return memoVideoInfo;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // -1 means not counted yet; the result of the walk is stored in mCount and reused later.
        if (mCount == -1) {
            int start = 0;
            int pageSize = getPageSize();
            List<MemoVideoInfo> courses;
            do {
                RequestInfo requestInfo = createRequestInfo(start, pageSize);
                DataCacheManager.Result ret = DataCacheManager.sTheOne.getCallResult(requestInfo.mLoader, requestInfo.mLoadFunName, requestInfo.mParams);
                if (ret == null) {
                    break;
                } else {
                    courses = (List<MemoVideoInfo>) ret.getData();
                    if (courses == null) {
                        break;
                    } else {
                        count += courses.size();
                        start += courses.size();
                    }
                }
            } while (courses.size() == pageSize);

            mCount = count;
        } else {
            count = mCount;
        }
        return count;
    }
}
