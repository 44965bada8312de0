/*
 * Checks each JSON reply and turns a "code" of 2500 into an OperationFailedException carrying the
 * reply's "message", or an empty message if it is absent. A null reply, or one with another code
 * or no code, is returned unchanged.
 */
package com.evlanix.memo.httpclient;

import com.evlanix.android.net.IHttpReqResultHandler;
import com.evlanix.app.OperationFailedException;

import org.json.JSONObject;

public class ValtevoHttpReqResultHandler implements IHttpReqResultHandler {

    @Override
    public JSONObject handleHttpReqResult(String reqUrl, JSONObject httpReqResult) throws Exception {
        if (httpReqResult != null) {
            int code = httpReqResult.optInt("code", -1);
            if (code == 2500) {
                String message = httpReqResult.optString("message", "");
                throw new OperationFailedException(message);
            }
        }

        return httpReqResult;
    }
}
