// Replacement for danikula's AndroidVideoCache HttpProxyCacheServer: a local caching HTTP proxy started on
// construction. It is the stand-in KSYProxyService (com.velberia.media.httpcache) under this name: same
// loopback proxy, same cache, isCached true only for a completely fetched URL.
package com.danikula.videocache;

import android.content.Context;

import com.velberia.media.httpcache.KSYProxyService;

public class HttpProxyCacheServer {

    private final KSYProxyService proxy;

    public HttpProxyCacheServer(Context context) {
        proxy = new KSYProxyService(context);
        proxy.startServer();
    }

    /** The loopback URL the player opens for url. */
    public String getProxyUrl(String url) {
        return proxy.getProxyUrl(url, false);
    }

    public boolean isCached(String url) {
        return proxy.isCached(url);
    }
}
