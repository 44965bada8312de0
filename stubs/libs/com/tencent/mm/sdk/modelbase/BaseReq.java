// Stand-in for the WeChat SDK: reports WeChat not installed, sends nothing.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
