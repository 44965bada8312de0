// Replacement for the KSY http-cache library (package com.velberia.media.httpcache): told when fetching a URL
// for the cache fails (HTTP error or network error). The app registers none; the method is the stand-in's own.
package com.velberia.media.httpcache;

public interface OnErrorListener {
    void onError(String url, Exception cause);
}
