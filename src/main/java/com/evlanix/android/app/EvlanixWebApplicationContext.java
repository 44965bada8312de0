/*
 * Resource lookup that adds lazy creation of the shared HTTP client to the inherited registry,
 * alongside the key names used for resources across the app.
 */
package com.evlanix.android.app;

import android.util.Log;

import com.evlanix.android.net.HttpClient;

public class EvlanixWebApplicationContext extends EvlanixDefaultApplicationImpl {
    public static final String RES_3RD_ANALYTICS_ENGINE = "com.evlanix.app.3rd.anylyticsengine";
    public static final String RES_BUG_REPORT_URL = "com.evlanix.net.bugreporturl";
    public static final String RES_COOKIE_KEY_HEADER = "com.evlanix.net.cookie.keyheader";
    public static final String RES_HOST_ADDR = "com.evlanix.net.hostaddr";
    public static final String RES_HTTP_CLIENT = "com.evlanix.net.HttpClient";
    public static final String RES_HTTP_CLIENT_URL_CREATOR = "com.evlanix.net.HttpClientUrlCreator";
    public static final String RES_LOGIN_PAGE = "com.evlanix.net.loginpage";
    public static final String RES_MAIN_ACTIVITY_CLASS = "com.evlanix.app.mainactivity.classname";
    public static final String RES_TRUST_ALL_DOMAIN = "com.evlanix.app.3rd.trustalldomain";
    public static final String RES_UPGRADE_URL = "com.evlanix.net.upgradeurl";
    public static final String RES_USER_LOCALE = "com.evlanix.net.locale";
    public static final String RES_VERSION_CHECKING_URL = "com.evlanix.net.versionurl";

    /**
     * The parent is asked first; only the HTTP client key is built on demand, stored in
     * mResourceMap and then read back through the parent, so later calls get the same instance.
     */
    public Object getResource(String s) {
        Object ret = super.getResource(s);
        if (ret != null) {
            return ret;
        }
        if (s.equals(RES_HTTP_CLIENT)) {
            try {
                mResourceMap.put(s, new HttpClient());
            } catch (Exception e) {
                Log.d("", "", e);
                return null;
            }
        }
        return super.getResource(s);
    }
}
