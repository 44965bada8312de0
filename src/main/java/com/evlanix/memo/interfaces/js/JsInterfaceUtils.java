/*
 * Adds the app's current HTTP cookie string to a URL as a query parameter, so a request built from
 * that URL carries the session.
 */
package com.evlanix.memo.interfaces.js;

import android.net.Uri;

import com.evlanix.android.utils.HttpUtils;

public class JsInterfaceUtils {
    public static final String NATIVE_URL_COOKIE = "URL_COOKIE";

    /**
     * 在 URL 上附加当前的 Cookie 参数
     */
    public static String appendUrlCookie(String targetUrl) {
        Uri tmp = null;
        try {
            // The Uri builder encodes the value, so a URL with no query gains "?URL_COOKIE="
            // followed by the encoded cookie. Any exception leaves tmp null, and the method
            // returns an empty string.
            tmp = Uri.parse(targetUrl).buildUpon().appendQueryParameter(NATIVE_URL_COOKIE, HttpUtils.getCurrentCookieString()).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp == null ? "" : tmp.toString();
    }
}
