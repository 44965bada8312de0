/*
 * Reuses the video package paging, item access and counting, but points each page request at
 * VideoRequest.getMySubscribedVideos.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.VideoRequest;

public class MySubscribePageLoader extends VideoPkgPageLoader {

    /**
     * Static so the same start/count request can be built without a loader instance.
     */
    public static RequestInfo getMySubscribeRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = VideoRequest.class;
        requestInfo.mLoadFunName = "getMySubscribedVideos";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        return getMySubscribeRequestInfo(start, count);
    }
}
