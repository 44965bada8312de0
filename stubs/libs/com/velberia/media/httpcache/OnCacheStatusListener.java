// Replacement for the KSY http-cache library (package com.velberia.media.httpcache): told how much of a URL is
// cached while it is being fetched. The app registers none; the method is the stand-in's own.
package com.velberia.media.httpcache;

public interface OnCacheStatusListener {
    /** sourceLength is -1 when the server gave no length (percents then stay 0 until complete, then 100). */
    void onCacheStatus(String url, long sourceLength, int percentsAvailable);
}
