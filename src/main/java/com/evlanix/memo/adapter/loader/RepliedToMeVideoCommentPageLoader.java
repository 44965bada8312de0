/*
 * Pages through results of VideoCommentRequest.getReplyToMe, ten per page, returning each entry as
 * a ParentComment.SubCommentBean and totalling entries from stored page results.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoCommentRequest;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;

import java.util.List;

public class RepliedToMeVideoCommentPageLoader extends PageLoader {
    public static final int PAGE_SIZE = 10;

    public RepliedToMeVideoCommentPageLoader() {
        super(PAGE_SIZE);
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoCommentRequest.class;
        requestInfo.mLoadFunName = "getReplyToMe";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public ParentComment.SubCommentBean getLoadedItem(int position) {
        ParentComment.SubCommentBean courseInfo = null;
        // A position outside every loaded page, or a page that is not a List, yields null.
        Object page = getIndexHitLoadedPage(position);
        if (page != null && page instanceof List) {
            @SuppressWarnings("unchecked")
            List<ParentComment.SubCommentBean> pList = (List<ParentComment.SubCommentBean>) page;
            int posInPage = getIndexInPage(position);
            courseInfo = pList.get(posInPage);

        }
        return courseInfo;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // The count is computed once: while mCount is -1 it is rebuilt from stored pages,
        // otherwise the cached value is returned.
        if (mCount == -1) {
            int start = 0;
            int pageSize = getPageSize();
            List<?> list;
            do {
                // Each lookup uses createRequestInfo, so it carries the same class, method name
                // and start/count arguments as the page requests built here.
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
