// Stand-in for the Sina Weibo SDK: Weibo is not installed, so a share reports failure and sends nothing.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
