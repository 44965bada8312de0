package com.evlanix.android.net;

import android.app.Application;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;

/**
 * The app's HTTP client: all instances share one cookie store, kept in the preferences of the
 * running application.
 */
public class HttpClient extends com.evlanix.net.HttpClient {
    private static CookieStore sCookieStore = null;
    private static Application sCookieStoreOwner = null;

    public HttpClient() {
        super();
    }

    @Override
    public CookieStore getCookieStore() {
        return sharedCookieStore();
    }

    /**
     * Built once per application instance (read back from the preferences); in memory only when
     * no application is running.
     */
    private static synchronized CookieStore sharedCookieStore() {
        Application app = com.evlanix.android.app.Application.instance();
        if (sCookieStore == null || app != sCookieStoreOwner) {
            sCookieStore = app != null ? new PersistentCookieStore(app) : new BasicCookieStore();
            sCookieStoreOwner = app;
        }
        return sCookieStore;
    }
}
