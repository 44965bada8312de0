// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
