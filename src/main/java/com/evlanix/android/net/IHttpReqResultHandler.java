/*
 * Callback that inspects or replaces a JSON response, given the URL it came from.
 */
package com.evlanix.android.net;

import org.json.JSONObject;

public interface IHttpReqResultHandler {

    public JSONObject handleHttpReqResult(String url, JSONObject result)
            throws Exception ;

}
