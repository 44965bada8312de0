package com.evlanix.android.utils;

import com.evlanix.app.Application;
import com.evlanix.net.HttpClient;

import cz.msebera.android.httpclient.cookie.Cookie;

public class HttpUtils {

    /**
     * The session cookie as "name=value" (name from resource "com.evlanix.net.cookie.keyheader"),
     * for urls and pages that can't send the cookie header; "" when there is no session.
     */
    public static String getCurrentCookieString() {
        String keyHeader = (String) Application.getApplication().getResource("com.evlanix.net.cookie.keyheader");
        for (Cookie cookie : HttpClient.instance().getCookieStore().getCookies()) {
            if (cookie.getName().equals(keyHeader)) {
                return cookie.getName() + "=" + cookie.getValue();
            }
        }
        return "";
    }
}
