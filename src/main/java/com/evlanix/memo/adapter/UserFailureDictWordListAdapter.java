/*
 * Reuses the word-list adapter's loading guard, selection and cell rendering, but fetches the
 * words through getUserFailureWordList instead.
 */
package com.evlanix.memo.adapter;

import android.content.Context;

import com.evlanix.android.gui.task.RequestInfo;
import com.evlanix.memo.modal.WordRequest;

/**
 * 没有记住的单词列表
 */
public class UserFailureDictWordListAdapter extends UserDictWordListAdapter {


    public UserFailureDictWordListAdapter(Context context) {
        // FLAG_ALL shows the loaded words with no level filtering.
        super(context, UserDictWordListAdapter.FLAG_ALL);
    }


    @Override
    public RequestInfo createRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.mLoader = WordRequest.class;
        requestInfo.mLoadFunName = "getUserFailureWordList";
        requestInfo.mParams = new Object[]{true};
        return requestInfo;
    }

}
