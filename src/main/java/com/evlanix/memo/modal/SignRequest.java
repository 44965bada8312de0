/*
 * Wraps the daily sign-in, sign-info and recharge-log endpoints. Each method calls the shared
 * HttpClient and then checks the response in a fixed order. No response raises ConnectException
 * naming the path, code 2305 raises SessionExpiredException, and any other nonzero code raises
 * ConnectException. Only code 0 reaches the parser, which reads the payload under daily_sign for
 * sign and under result for the other two.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.sign.SignInfo;
import com.evlanix.memo.modal.beans.sign.SignRechargeInfo;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRequest {
    public static final String URI_sign = "/dailysign/user/sign";
    public static final String URI_getSignInfo = "/dailysign/user/get_sign_info";

    public static final String URI_getrechargelog = "/payment/account/getrechargelog";

    public static final String FUN_sign = "sign";
    public static final String FUN_getSignInfo = "getSignInfo";
    public static final String FUN_getrechargelog = "getrechargelog";

    public static SignInfo sign() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URI_sign, null, null);
        if (result == null) {
            throw new ConnectException(URI_sign);
        }
        // The 2305 test must come before the general nonzero test, otherwise that code would
        // surface as a plain ConnectException.
        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }
        // optInt yields 0 when code is missing or not numeric, so such a response passes this
        // check as success.
        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_sign);
        }
        // The cast assumes daily_sign holds a JSON object; any other non-null type fails with
        // ClassCastException.
        return SignInfo.parseJson((JSONObject) JSONResultObject.getRecursive(result, "daily_sign"));
    }

    public static SignInfo getSignInfo() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URI_getSignInfo, null, null);
        if (result == null) {
            throw new ConnectException(URI_getSignInfo);
        }
        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }
        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_getSignInfo);
        }
        return SignInfo.parseJson((JSONObject) JSONResultObject.getRecursive(result, "result"));

    }

    /**
     * 签到充值记录
     *
     * @param type 大于0时按类型过滤
     */
    public static List<SignRechargeInfo> getrechargelog(int type) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // A type of 0 or below leaves out the filter entirely. For example, type 3 sends type=3,
        // while type 0 sends an empty map.
        if (type > 0)
            paramsMap.put("type", type);
        JSONObject result = HttpClient.instance().getJSONObject(URI_getrechargelog, paramsMap, null);
        if (result == null) {
            throw new ConnectException(URI_getrechargelog);
        }
        if (result.optInt("code") == 2305) {
            throw new SessionExpiredException();
        }
        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_getrechargelog);
        }
        return SignRechargeInfo.parseJSONArray((JSONArray) JSONResultObject.getRecursive(result, "result"));
    }
}
