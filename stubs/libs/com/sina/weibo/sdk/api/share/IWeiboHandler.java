// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
