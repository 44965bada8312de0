/*
 * Builds and sends a Weibo share made of title text, an optional size-limited image and an
 * optional web page card, authorizing with a stored OAuth token. Each getInstance call creates a
 * new manager that creates and registers its own SDK API object. Sending happens only when the
 * context is an Activity. The auth callback stores a newly granted token, or clears the stored one
 * on an SDK exception.
 */
package com.evlanix.memo.weiboapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evlanix.android.gui.gallery.SafeBitmap;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareManager {
    /**
     * Limits passed to SafeBitmap when resampling the shared image and its thumbnail: 512 * 1024 =
     * 524288 and 128 * 1024 = 131072.
     */
    public static final int ICON_BITEMAP_SIZE_MAX = 512 * 1024;
    public static final int ICON_BITEMAP_THUMBNAIL_SIZE_MAX = 128 * 1024;
    private IWeiboShareAPI api;
    private Context mContext;

    private WeiboShareManager(Context context) {
        mContext = context;
        api = WeiboShareSDK.createWeiboAPI(context, Constants.APP_KEY);
        api.registerApp();
    }

    public static WeiboShareManager getInstance(Context context) {
        return new WeiboShareManager(context);
    }

    public void sendMultiMessage(String title, String contentString, String url, String urlTitle, Bitmap icon) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The text part carries only the title, while contentString goes into the web page card's
        // description.
        weiboMessage.textObject = makeTextObj(title, "");

        if (icon != null) {
            // The resampled bitmap replaces icon, so the card thumbnail below is derived from it
            // and not from the original.
            icon = SafeBitmap.getSampledBitmapWithLimitSize(icon, ICON_BITEMAP_SIZE_MAX);
            if (icon == null) showToast(mContext, "icon file exceed :" + ICON_BITEMAP_SIZE_MAX);
            weiboMessage.imageObject = makeImageObj(icon);
        }


        // The web card is added only for a non-empty url; without one, urlTitle and contentString
        // are unused.
        if (!TextUtils.isEmpty(url)) {

            weiboMessage.mediaObject = makeWebpageObj(url, urlTitle, contentString, icon);
        }
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(mContext, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        String token = "";
        // With no stored token, an empty token string is sent.
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (!(mContext instanceof Activity)) {

            // Non-Activity contexts send nothing, and the share is dropped with only a debug log.
            Log.d("WeiboShareManager", "Context should be a activity");
        } else {

            api.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException exception) {
                    // Drops the stored token, so the next share starts without it.
                    AccessTokenKeeper.clear(mContext);
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // The token parsed from the callback bundle becomes the one read on the next
                    // share.
                    AccessTokenKeeper.writeAccessToken(mContext, newToken);

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private ImageObject makeImageObj(Bitmap icon) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(icon);
        return imageObject;
    }

    private BaseMediaObject makeWebpageObj(String url, String urlTitle, String contentString, Bitmap icon) {
        WebpageObject mediaObject = new WebpageObject();
        // Each card gets a fresh GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = urlTitle;
        mediaObject.description = contentString;
        // 设置缩略图
        if (icon != null) {
            // If the image cannot be brought under the thumbnail limit, a toast reports it and the
            // card is sent without a thumbnail.
            Bitmap thumbnailBM = SafeBitmap.getSampledBitmapWithLimitSize(icon, ICON_BITEMAP_THUMBNAIL_SIZE_MAX);
            if (thumbnailBM == null)
                showToast(mContext, "icon thumbnail file exceed :" + ICON_BITEMAP_THUMBNAIL_SIZE_MAX);
            else
                mediaObject.setThumbImage(thumbnailBM);
        }
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "来自英傍";

        return mediaObject;
    }

    private TextObject makeTextObj(String title, String description) {
        TextObject textObject = new TextObject();
        textObject.text = title;
        textObject.description = description;
        return textObject;
    }

    /**
     * Short toast helper, public and static, used here for the image size warnings.
     */
    public static void showToast(Context context, String msg
    ) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
