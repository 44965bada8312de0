// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing; the failure
// comes back as Weibo's answer does, to the app's activity for ACTION_SDK_REQ_ACTIVITY.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode", EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final int ERR_FAILED = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse answer = new BaseResponse() {
                };
                answer.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAILED);
                answer.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.onResponse(answer);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo is not installed"));
                }
                // Unlike the Weibo SDK, which hands the request to the Weibo client or its web
                // share page, this only sends the app's own activity a failed answer that
                // handleWeiboResponse then reads.
                activity.startActivity(new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName())
                        .putExtra(EXTRA_ERR_CODE, ERR_FAILED).putExtra(EXTRA_ERR_MSG, "Weibo is not installed"));
                return false;
            }
        };
    }
}
