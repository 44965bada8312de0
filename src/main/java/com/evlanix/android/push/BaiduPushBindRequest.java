/*
 * Sends the push-message unbind request; Utils.stopPush calls it by name through
 * FUN_startUnbindToAccount.
 */
package com.evlanix.android.push;

import android.text.TextUtils;

import com.evlanix.net.HttpClient;

import org.json.JSONObject;

/**
 * 百度推送相绑定的请求
 */
public class BaiduPushBindRequest {
    public static final String FUN_startUnbindToAccount = "startUnbindToAccount";
    public static final String URL_startUnbindToAccount = "/pushmessage/account/unbind";
    // 定义对外请求

    public static JSONObject startUnbindToAccount(String url) throws Throwable {
        // A null or empty url falls back to the default unbind path; no parameters are sent.
        if (TextUtils.isEmpty(url)) {
            url = URL_startUnbindToAccount;
        }
        return HttpClient.instance().getJSONObject(url, null, null);
    }
}
