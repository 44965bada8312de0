/*
 * Sends share content to WeChat, Weibo, QQ or QZone. The WeChat and Weibo paths need a Bitmap
 * icon. When none is passed but an icon URL is, the icon is loaded through PicassoHelp and the
 * same share method is called again with the result, so each share goes out once, with or without
 * an icon. QQ and QZone shares are built as ShareSDK parameters, and their outcome is reported
 * through a listener that passes a message to T.showShort.
 */
package com.evlanix.memo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.evlanix.android.utils.T;
import com.evlanix.memo.picassohelp.PicassoHelp;
import com.evlanix.memo.weiboapi.WeiboShareManager;
import com.evlanix.memo.wxapi.WeixinShareManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

public class ShareTask {

    /**
     * Holds the most recent Picasso Target in a static field. Picasso keeps only weak references
     * to targets, so an anonymous Target with no other strong reference could be collected before
     * the bitmap arrives. Each call to retrieveIcon replaces the stored target.
     */
    private static Target sIconTarget;

    /**
     * Callback for retrieveIcon; it receives the loaded bitmap, or null when the load failed.
     */
    private interface OnRetrieveIcon{
        void onIconRetrieved(Bitmap bitmap);
    }

    /**
     * Loads iconUrl as an ARGB_8888 bitmap and reports it to l; when l is null the result is
     * dropped.
     */
    private static void retrieveIcon(String iconUrl, final OnRetrieveIcon l){
        PicassoHelp.load(iconUrl)
                .config(Bitmap.Config.ARGB_8888)
                .into(sIconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (l != null)
                            l.onIconRetrieved(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        if (l != null)
                            l.onIconRetrieved(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Example: icon null and iconUrl set. The icon is fetched, then this method runs again with
     * the bitmap and goes straight to setMessage. If the fetch fails, it runs again with iconUrl
     * "", so the empty-URL branch sends the message without an icon instead of fetching again and
     * again.
     */
    public static void doShareWithWeixin(Context context, String transcation, String title, String content, Boolean isFriendCrirle, Bitmap icon, String url, String iconUrl) {
        if (icon != null) {
            WeixinShareManager.setMessage(context, transcation, title, content, isFriendCrirle, icon, url);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            retrieveIcon(iconUrl, new OnRetrieveIcon() {
                @Override
                public void onIconRetrieved(Bitmap bitmap) {
                    if (bitmap != null) {
                        doShareWithWeixin(context, transcation, title, content, isFriendCrirle, bitmap, url, iconUrl);
                    } else {
                        doShareWithWeixin(context, transcation, title, content, isFriendCrirle, bitmap, url, "");
                    }
                }
            });
        } else {
            WeixinShareManager.setMessage(context, transcation, title, content, isFriendCrirle, null, url);
        }
    }

    /**
     * Follows the same three cases as doShareWithWeixin: send with the given icon, fetch the icon
     * and call again, or send with a null icon when iconUrl is null or empty.
     */
    public static void doShareWithWeibo(Context context, String title, String contentString, String url, String urlTitle, final Bitmap icon, String iconUrl){
        if (icon != null) {
            WeiboShareManager.getInstance(context).sendMultiMessage(title, contentString, url, urlTitle, icon);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            retrieveIcon(iconUrl, new OnRetrieveIcon() {
                @Override
                public void onIconRetrieved(Bitmap bitmap) {
                    if (bitmap != null) {
                        doShareWithWeibo(context, title, contentString, url, urlTitle, bitmap, iconUrl);
                    } else {
                        doShareWithWeibo(context, title, contentString, url, urlTitle, bitmap, "");
                    }
                }
            });
        } else {
            WeiboShareManager.getInstance(context).sendMultiMessage(title, contentString, url, urlTitle, null);
        }
    }

    /**
     * Shares through ShareSDK to QZone when isQZone is true and to QQ otherwise. isQZone is
     * unboxed, so it must not be null. A null context skips the share and shows no message.
     */
    public static void doShareToQQ(Context context, String title, String content,
                                   Boolean isQZone, String url, String imgUrl) {
        if (context != null) {
            Platform.ShareParams paramsToShare = new Platform.ShareParams();
            String platformStr;

            if (isQZone) {
                platformStr = QZone.NAME;

                paramsToShare.setTitle(title);
                paramsToShare.setTitleUrl(url); // 标题的超链接
                paramsToShare.setText(content);

                // QZone gets imgUrl as both the image path and the image URL, and it reuses title
                // and url as the site name and site URL.
                paramsToShare.setImagePath(imgUrl);
                paramsToShare.setImageUrl(imgUrl);
                paramsToShare.setSite(title);
                paramsToShare.setSiteUrl(url);

            } else {
                platformStr = QQ.NAME;
                paramsToShare.setTitle(title);
                paramsToShare.setTitleUrl(url); // 标题的超链接
                paramsToShare.setImageUrl(imgUrl);
                paramsToShare.setText(content);
            }

            Platform platform = ShareSDK.getPlatform(platformStr);
            // The listener is registered before share(), so this share's success, failure (with
            // the throwable's message) or cancel message reaches T.showShort.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    T.showShort("分享成功!");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    T.showShort("分享失败!" + throwable.getMessage());
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    T.showShort("分享取消!");
                }
            });

            platform.share(paramsToShare);
        }
    }

}
