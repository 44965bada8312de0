/*
 * Shares a titled message, optionally with a web link and a thumbnail, to a WeChat chat or to the
 * timeline. It gets a handle from WeiXinApiFactory, checks the title and content lengths, and
 * fills a WXMediaMessage. It then wraps the message in a SendMessageToWX.Req with a transaction
 * and a scene, records the share type in WXEntryActivity.sLastShareType, and sends it; without a
 * handle it returns silently.
 */
package com.evlanix.memo.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evlanix.android.gui.gallery.SafeBitmap;
import com.evlanix.android.utils.T;
import com.evlanix.net.HttpClient;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Description: 微信分享管理器。
 */
public class WeixinShareManager {

    /** 32 KB */
    public static final int ICON_FILE_SIZE_MAX = 32 * 1024;

    /**
     * 分享消息到微信会话或朋友圈
     */
    public static void setMessage(Context context, String transaction,
                                  String title, String content, Boolean friendcircle, Bitmap icon, String url) {
            final IWXAPI wxApi = WeiXinApiFactory.createAWxApi(context);
            if (wxApi != null) {
                // length() counts chars, not bytes, so a 600-char title is rejected and nothing is
                // sent.
                if (title == null || title.length() >= 512) {
                    T.showLong("title should be less than 512B");
                    return ;
                }
                if (content == null || content.length() >= 1024) {
                    T.showLong("content should be less than 1024B");
                    return ;
                }


                WXMediaMessage msg = new WXMediaMessage();
                msg.title = title;
                msg.description = content;

                // With no url, the message carries only the title and description; otherwise the
                // url is first passed through HttpClient.createUrl.
                if (!TextUtils.isEmpty(url)) {
                    WXWebpageObject wpo = new WXWebpageObject();
                    wpo.webpageUrl = HttpClient.createUrl(url);
                    msg.mediaObject = wpo;
                }

                if (icon != null) {
                    msg.setThumbImage(icon);
                    byte[] bitmapData = SafeBitmap.getBitmaDataAsByteArrayWithLimitSize(icon, ICON_FILE_SIZE_MAX);
                    // When the size-limited bytes are null, thumbData keeps whatever setThumbImage
                    // put there, and the share still goes out.
                    if (bitmapData == null) {
                        // With the 32 KB limit this reads "icon file exceed 32KB!", since 32768 /
                        // 1024 = 32.
                        T.showLong("icon file exceed "+ ICON_FILE_SIZE_MAX /1024+"KB!");
                    }
                    else {
                        msg.thumbData = bitmapData;
                    }

                }


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = TextUtils.isEmpty(transaction)?String.valueOf(System.currentTimeMillis()):transaction;
                req.message = msg;
                // friendcircle is unboxed here, so it must not be null.
                if (friendcircle) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                WXEntryActivity.sLastShareType = friendcircle? "pyq":"weixin";
                wxApi.sendReq(req);
            }
    }


}
