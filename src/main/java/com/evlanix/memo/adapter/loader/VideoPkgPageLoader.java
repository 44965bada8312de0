/*
 * Pages through VideoRequest.getVideoPkgInfos ten packages at a time, serving VideoPkgBean items
 * from loaded pages and a total summed from stored page results; MySubscribePageLoader swaps the
 * request by overriding createRequestInfo.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoRequest;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;

import java.util.List;

public class VideoPkgPageLoader extends PageLoader {
    public static final int PAGE_SIZE = 10;

    public VideoPkgPageLoader() {
        super(PAGE_SIZE);
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoRequest.class;
        requestInfo.mLoadFunName = "getVideoPkgInfos";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public VideoPkgBean getLoadedItem(int position) {
        VideoPkgBean videoPkgBean = null;
        // Returns null if no loaded page covers the position or that page is not a List.
        Object page = getIndexHitLoadedPage(position);
        if (page != null && page instanceof List) {
            @SuppressWarnings("unchecked")
            List<VideoPkgBean> pList = (List<VideoPkgBean>) page;
            int posInPage = getIndexInPage(position);
            videoPkgBean = pList.get(posInPage);

        }
        return videoPkgBean;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // While mCount is -1 the total is rebuilt; e.g. stored pages of 10 and 7 give 17, which is
        // then cached in mCount.
        if (mCount == -1) {
            int start = 0;
            int pageSize = getPageSize();
            List<VideoPkgBean> courses;
            do {
                RequestInfo requestInfo = createRequestInfo(start, pageSize);
                DataCacheManager.Result ret = DataCacheManager.sTheOne.getCallResult(requestInfo.mLoader, requestInfo.mLoadFunName, requestInfo.mParams);
                if (ret == null) {
                    break;
                } else {
                    courses = (List<VideoPkgBean>) ret.getData();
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
