/*
 * Receives share requests from page scripts as JSON strings, turns them into ShareInfo and
 * forwards them to one registered listener. share and postShare differ only in which listener
 * method gets the result. A parse failure is logged and yields null, so a bad request never
 * reaches the listener.
 */
package com.evlanix.memo.interfaces.js;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.memo.interfaces.js.bean.JsCallAfterTaskBean;
import com.evlanix.memo.modal.beans.share.ShareInfo;

import java.security.InvalidKeyException;

public class NativeShareInterfaces {

    private final static String TAG = "NativeShareInterfaces";

    @JavascriptInterface
    public void share(String shareObjJsonStr) {
        // The listener is checked first, so nothing is parsed while none is set.
        if (listener != null) {
            ShareInfo shareInfo = parseShareObjStr(shareObjJsonStr);
            if (shareInfo != null) {
                listener.share(shareInfo);
            }
        }
    }

    @JavascriptInterface
    public void postShare(String shareObjJsonStr) {
        if (listener != null) {
            ShareInfo shareInfo = parseShareObjStr(shareObjJsonStr);
            if (shareInfo != null) {
                listener.postShare(shareInfo);
            }
        }
    }

    private static ShareInfo parseShareObjStr(String shareObjJsonStr) {
        try {
            ShareInfo shareInfo = new ShareInfo();
            // InitStringFieldAsEmpty makes missing string fields empty instead of null, so an
            // absent title or image URL arrives as "". Any exception from malformed input is
            // caught below.
            JsCallAfterTaskBean jsCallAfterTaskBean = JSON.parseObject(shareObjJsonStr, JsCallAfterTaskBean.class, Feature.InitStringFieldAsEmpty);
            // sr_url is the only required field; if it is empty or absent, the exception thrown
            // here is caught and the method returns null.
            if (TextUtils.isEmpty(jsCallAfterTaskBean.getSr_url())) {
                throw new InvalidKeyException("params(sr_url,sr_title,sr_img_url,sr_id is missing!");
            }
            shareInfo.setUrl(jsCallAfterTaskBean.getSr_url());
            shareInfo.setTitle(jsCallAfterTaskBean.getSr_title());
            shareInfo.setIconUrl(jsCallAfterTaskBean.getSr_img_url());
            JsCallAfterTaskBean.SrTaskObjBean srTaskObjBean = jsCallAfterTaskBean.getSr_taskObj();
            if (srTaskObjBean != null) {
                if (srTaskObjBean.getShareTypes() != null) {
                    // Types match case-insensitively and are stored in lowercase. Unknown types
                    // are skipped, and a repeated type is added once for each time it appears.
                    for (String shareTypeStr : srTaskObjBean.getShareTypes()) {
                        if (shareTypeStr.equalsIgnoreCase("weixin")) {
                            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("weixin"));
                        }
                        if (shareTypeStr.equalsIgnoreCase("pyq")) {
                            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("pyq"));
                        }
                        if (shareTypeStr.equalsIgnoreCase("weibo")) {
                            shareInfo.addShareSubInfo(new ShareInfo.ShareSubInfo("weibo"));
                        }
                    }
                }
                // The callback is copied only when a task object is present.
                shareInfo.setCallBackAfterShare(srTaskObjBean.getCallBackAfterShare());
            }
            return shareInfo;
        } catch (Exception e) {
            Log.d(TAG, "parseShareObjStr failed:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds one listener; setting a new one replaces the old, and null turns forwarding off.
     */
    private NativeShareInterfaceCallListener listener;

    public static interface NativeShareInterfaceCallListener {
        public void share(ShareInfo shareInfo);

        public void postShare(ShareInfo shareInfo);
    }

    public void setNativeShareInterfaceCalledListener(NativeShareInterfaceCallListener l) {
        listener = l;
    }
}
