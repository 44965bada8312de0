/*
 * Creates a WeChat SDK handle bound to Constants.APP_KEY and returns it only when every check
 * passes. A failed registration, a missing WeChat app, a WeChat version without API support, or
 * any thrown exception each lead to a T.showLong call and a null result, so callers must
 * null-check.
 */
package com.evlanix.memo.wxapi;

import android.content.Context;

import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Description: 微信API工厂类
 */
public class WeiXinApiFactory {

    public static IWXAPI createAWxApi(Context context) {
        IWXAPI api = null;
        try {
            api = WXAPIFactory.createWXAPI(context, Constants.APP_KEY);
            // The checks run in this order and stop at the first failure, so only one message is
            // shown.
            if (!api.registerApp(Constants.APP_KEY)) {
                T.showLong("register api to weixin failed!");
                api = null;
            }
            else if (!api.isWXAppInstalled()) {
                T.showLong(R.string.need_install_wechat);
                api = null;
            }
            else if (!api.isWXAppSupportAPI()) {
                T.showLong(R.string.need_update_wechat);
                api = null;
            }
        } catch (Exception e) {
            T.showLong("create weixin api failed!");
            e.printStackTrace();
            api = null;
        }
        return api;
    }
}
