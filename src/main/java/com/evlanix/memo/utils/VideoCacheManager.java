/*
 * Holds one process-wide HttpProxyCacheServer. It turns video URLs into URLs that are read through
 * its local caching proxy.
 */
package com.evlanix.memo.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheManager {
    private static VideoCacheManager singleton = null;

    private final HttpProxyCacheServer proxy;

    public static void init(Context applicationContext) {
        // Double-checked creation runs once. A null context leaves the singleton unset, so
        // getVideoUrlCached keeps throwing until init gets a real context.
        if (singleton == null) {
            synchronized (VideoCacheManager.class) {
                if (singleton == null && applicationContext != null) {
                    singleton = new VideoCacheManager(applicationContext);
                }
            }
        }
    }

    private VideoCacheManager(Context context) {
        proxy = new HttpProxyCacheServer(context);
    }

    public static String getVideoUrlCached(String thingUrl) {
        if (singleton == null) {
            throw new RuntimeException("should call init before use!");
        }
        // Logs only whether the URL is already cached; the proxy URL is returned either way.
        L.d("111",singleton.proxy.isCached(thingUrl)+"");
        return singleton.proxy.getProxyUrl(thingUrl);
    }
}
