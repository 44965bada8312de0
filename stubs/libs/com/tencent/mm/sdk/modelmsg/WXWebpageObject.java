// Stand-in for the WeChat SDK: reports WeChat not installed, sends nothing.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
