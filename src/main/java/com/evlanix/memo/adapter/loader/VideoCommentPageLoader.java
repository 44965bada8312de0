/*
 * Pages through the comments of one video, ten at a time, via VideoCommentRequest.loadComments,
 * returning ParentComment items from loaded pages and totalling comments from stored page results.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoCommentRequest;
import com.evlanix.memo.modal.beans.videocomments.ParentComment;

import java.util.List;

public class VideoCommentPageLoader extends PageLoader {
    public static final int PAGE_SIZE = 10;

    /**
     * Fixed at construction and sent as the first request argument, so both the pages and the
     * count belong to this one video.
     */
    private int videoId;

    public VideoCommentPageLoader(int videoId) {
        super(PAGE_SIZE);
        this.videoId = videoId;
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoCommentRequest.class;
        requestInfo.mLoadFunName = "loadComments";
        requestInfo.mParams = new Object[]{videoId, start, count};
        return requestInfo;
    }

    @Override
    public ParentComment getLoadedItem(int position) {
        ParentComment courseInfo = null;
        // Null when the position lies in no loaded page or the page is not a List.
        Object page = getIndexHitLoadedPage(position);
        if (page != null && page instanceof List) {
            @SuppressWarnings("unchecked")
            List<ParentComment> pList = (List<ParentComment>) page;
            int posInPage = getIndexInPage(position);
            courseInfo = pList.get(posInPage);

        }
        return courseInfo;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // A -1 mCount triggers one walk over stored pages; its total is kept and returned on later
        // calls.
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
