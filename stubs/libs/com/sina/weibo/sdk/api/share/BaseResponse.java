// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

    public int errCode;
    public String errMsg;
}
