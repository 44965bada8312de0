/*
 * Wraps HttpClient so that each JSON GET or POST result passes through an optional
 * IHttpReqResultHandler before it reaches the caller. The superclass performs the request itself.
 * The handler can return a different object or throw to fail the call.
 */
package com.evlanix.android.net;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONObject;

public class HttpClientWithResultHandler extends  HttpClient {

    IHttpReqResultHandler mHttpReqResultHandler = null;

    public HttpClientWithResultHandler(IHttpReqResultHandler httpReqResultHandler) {
        super();
        mHttpReqResultHandler = httpReqResultHandler;
    }

    public JSONObject  getJSONObject(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        return handleReqResultIfNeed(url,super.getJSONObject(url,params,extraHeaders));
    }

    public JSONObject  postJSONObject(String url, Map<String, Object> params, Header[] extraHeaders)
            throws Exception {
        return handleReqResultIfNeed(url,super.postJSONObject(url,params,extraHeaders));
    }

    protected JSONObject handleReqResultIfNeed(String url, JSONObject result)
            throws Exception {
        // With no handler the parsed result is returned unchanged; any exception from the handler
        // propagates to the caller.
        if(mHttpReqResultHandler!=null)
            return  mHttpReqResultHandler.handleHttpReqResult(url,result);
        else
            return result;
    }

}
