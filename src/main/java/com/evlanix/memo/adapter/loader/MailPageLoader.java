/*
 * Describes paged requests to MailRequest.getAllMails, ten mails per page, where each page is a
 * JSONArray; items are wrapped into MailInfo objects on demand and the total is summed from stored
 * page results.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.PageLoader;
import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.MailRequest;
import com.evlanix.memo.modal.beans.MailInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailPageLoader extends PageLoader {
    public static final int PAGE_SIZE = 10;

    public MailPageLoader() {
        super(PAGE_SIZE);
    }

    @Override
    public RequestInfo createRequestInfo(int start, int count) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = MailRequest.class;
        requestInfo.mLoadFunName = "getAllMails";
        requestInfo.mParams = new Object[]{start, count};
        return requestInfo;
    }

    @Override
    public MailInfo getLoadedItem(int position) {
        MailInfo mailInfo = null;
        // Returns null unless a loaded page covers the position and is a JSONArray; each call
        // builds a new MailInfo from the JSON object at the in-page offset, so repeated calls give
        // distinct instances.
        Object page = getIndexHitLoadedPage(position);
        if (page != null && page instanceof JSONArray) {
            JSONArray pArray = (JSONArray) page;
            int posInPage = getIndexInPage(position);
            JSONObject mailObject = pArray.optJSONObject(posInPage);
            mailInfo = new MailInfo(mailObject);

        }
        return mailInfo;
    }

    @Override
    public int getLoadedCount() {
        int count = 0;
        // mCount stays -1 until the first count; afterwards that cached total is returned without
        // looking anything up in DataCacheManager.
        if (mCount == -1) {
            int start = 0;
            int pageSize = getPageSize();
            JSONArray courses;
            do {
                RequestInfo requestInfo = createRequestInfo(start, pageSize);
                DataCacheManager.Result ret = DataCacheManager.sTheOne.getCallResult(requestInfo.mLoader, requestInfo.mLoadFunName, requestInfo.mParams);
                if (ret == null) {
                    break;
                } else {
                    courses = (JSONArray) ret.getData();
                    if (courses == null) {
                        break;
                    } else {
                        count += courses.length();
                        start += courses.length();
                    }
                }
            } while (courses.length() == pageSize);

            mCount = count;
        } else {
            count = mCount;
        }
        return count;
    }
}
