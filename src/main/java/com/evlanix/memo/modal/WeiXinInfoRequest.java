/*
 * Wraps the server calls that link an account through WeiXin, each building a parameter map,
 * sending it through the shared HttpClient singleton and turning the JSON reply into a result or
 * an exception. The two info calls check the reply's code: a null reply or any nonzero code other
 * than 2305 raises ConnectException, 2305 raises SessionExpiredException, and zero yields a
 * WeiXinInfo parsed from the "result" object. After a successful login or binding,
 * AccountRequest.getSelfInfo() runs before returning so local account info reflects the new
 * session, while both SMS calls hand the raw reply back to the caller.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.weixin.WeiXinInfo;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONObject;

public class WeiXinInfoRequest {

    /**
     * Sent as "appName" by both getCurrentUserInfo and loginByAuthCode, so both requests name the
     * same app.
     */
    static final String APP_NAME = "words_video";

    public static final String URI_getCurrentUserInfo = "/core/lp/weixin/user/getCurrentUserInfo";
    public static final String FUN_getCurrentUserInfo = "getCurrentUserInfo";

    /**
     * The code is read with optInt, which gives 0 when "code" is missing, so a reply without a
     * code is treated as success and parsed.
     */
    public static WeiXinInfo getCurrentUserInfo() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", APP_NAME);

        JSONObject response = HttpClient.instance().getJSONObject(URI_getCurrentUserInfo, params, null);
        if (response == null) {
            throw new ConnectException(URI_getCurrentUserInfo);
        } else if (response.optInt("code") == 2305) {
            throw new SessionExpiredException();
        } else if (response.optInt("code") != 0) {
            throw new ConnectException(URI_getCurrentUserInfo);
        } else {
            JSONObject resultObj = (JSONObject) JSONResultObject.getRecursive(response, "result");
            return WeiXinInfo.parseJson(resultObj);
        }
    }

    public static final String URI_loginByAuthCode = "/core/lp/weixin/user/loginByAuthCode";
    public static final String FUN_loginByAuthCode = "loginByAuthCode";

    public static WeiXinInfo loginByAuthCode(String code) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", APP_NAME);
        params.put("code", code);
        // Same keep-login value as bindBySmsCode, taken from AccountRequest so every login path
        // asks for the same session length.
        params.put("keepLogin", AccountRequest.KEEP_LOGIN_TIME);

        JSONObject response = HttpClient.instance().getJSONObject(URI_loginByAuthCode, params, null);
        if (response == null) {
            throw new ConnectException(URI_loginByAuthCode);
        } else if (response.optInt("code") == 2305) { // 会话过期或者未登录
            throw new SessionExpiredException();
        } else if (response.optInt("code") != 0) {
            throw new ConnectException(URI_loginByAuthCode);
        } else {
            // Runs before the result is parsed; if it throws, the exception propagates and no
            // WeiXinInfo is returned even though the login succeeded on the server.
            AccountRequest.getSelfInfo();
            JSONObject resultObj = (JSONObject) JSONResultObject.getRecursive(response, "result");
            return WeiXinInfo.parseJson(resultObj);
        }
    }

    public static final String URI_sendBindSmsCode = "/core/lp/weixin/user/sendBindSmsCode";
    public static final String FUN_sendBindSmsCode = "sendBindSmsCode";

    /**
     * Only a null reply is an error here; any code, including 2305 or a failure, is returned for
     * the caller to inspect.
     */
    public static JSONObject sendBindSmsCode(String phone) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        JSONObject response = HttpClient.instance().getJSONObject(URI_sendBindSmsCode, params, null);
        if (response == null) {
            throw new ConnectException(URI_sendBindSmsCode);
        } else {
            return response;
        }
    }

    public static final String URI_bindBySmsCode = "/core/lp/weixin/user/bindBySmsCode";
    public static final String FUN_bindBySmsCode = "bindBySmsCode";

    public static JSONObject bindBySmsCode(String smsCode, String password) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("smsCode", smsCode);
        params.put("password", password);
        params.put("keepLogin", AccountRequest.KEEP_LOGIN_TIME);

        // Unlike the other calls this uses POST, and the code is read with getIntRecursive
        // defaulting to -1, so a reply missing "code" counts as failure and skips the refresh.
        JSONObject response = HttpClient.instance().postJSONObject(URI_bindBySmsCode, params, null);
        if (response == null) {
            throw new ConnectException(URI_bindBySmsCode);
        } else if (JSONResultObject.getIntRecursive(response, "code", -1) == 0) {
            AccountRequest.getSelfInfo();
        }

        return response;
    }

}
