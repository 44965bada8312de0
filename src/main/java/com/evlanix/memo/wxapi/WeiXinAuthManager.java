/*
 * Sends a WeChat SendAuth request through a handle from WeiXinApiFactory, storing a transaction
 * string in the request's state field. It returns that string so the caller can match the later
 * response; when the handle is unusable, nothing is sent and an empty string comes back.
 */
package com.evlanix.memo.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Description: 拉起微信授权
 */
public class WeiXinAuthManager {

    /** 获取用户个人信息 */
    public static final String AUTH_SCOPE_USER_INFO="snsapi_userinfo";
    /** 获取用户基本信息， 对于第三方联合登录场合不涉及该敏感权限 */
    public static final String AUTH_SCOPE_BASE = "snsapi_base";

    public static String requestAuthForUserInfo(Context context, String transaction) {
        return requestAuth(context, AUTH_SCOPE_USER_INFO, transaction);
    }

    /**
     * 拉起授权请求
     * @param context
     * @param scope 授权范围，可用值如下：
     *                      1、snsapi_base,  获取用户基本信息， 对于第三方联合登录场合不涉及该敏感权限
     *                      2、snsapi_userinfo,  获取用户个人信息
     * @param transaction 授权请求标识。如不指定，则自动生成一个基于当前系统时间戳的字符串
     * @return 返回授权请求的标识transaction，微信API不可用时返回空字符串
     */
    public static String requestAuth(Context context, String scope, String transaction) {
        IWXAPI iwxapi = WeiXinApiFactory.createAWxApi(context);
        if (iwxapi != null) {
            // A null or empty transaction is replaced by the current time in milliseconds, so
            // callers must match responses against the returned value rather than their own
            // argument.
            if (TextUtils.isEmpty(transaction)) {
                transaction = String.valueOf(System.currentTimeMillis());
            }
            SendAuth.Req authReq = new SendAuth.Req();
            authReq.scope = scope;
            // The response echoes state, which is what WeiXinLoginManager compares to recognise
            // its own request.
            authReq.state = transaction;
            iwxapi.sendReq(authReq);
            return transaction;
        }
        else
            return "";
    }
}
