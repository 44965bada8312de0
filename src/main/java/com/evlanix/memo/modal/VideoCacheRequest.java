/*
 * Pre-caches a video by reading it fully through the local caching proxy. The cookie is added to
 * the URL before the proxy address is looked up.
 */
package com.evlanix.memo.modal;

import android.text.TextUtils;

import com.evlanix.memo.interfaces.js.JsInterfaceUtils;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.utils.VideoCacheManager;

import java.io.InputStream;
import java.net.URL;

public class VideoCacheRequest {
    /**
     * Its value equals the static method's name, and VideoCacheTask passes it with this class to
     * AsyncWebTask.
     */
    public final static String FUN_precacheVideoByUrl = "precacheVideoByUrl";


    private final static String TAG = VideoCacheRequest.class.getCanonicalName();
    static final int BUFFER_SIZE = 8 * 1024;

    public static int precacheVideoByUrl(String thingUrl) throws Exception {
        if (!TextUtils.isEmpty(thingUrl)) {
            L.d(TAG, "precacheVideoByUrl:" + thingUrl);
            String proxyUrl = JsInterfaceUtils.appendUrlCookie(thingUrl);
            proxyUrl = VideoCacheManager.getVideoUrlCached(proxyUrl);
            URL url = new URL(proxyUrl);
            // 通过缓存代理读完整个流，使视频被缓存
            try (InputStream is = url.openStream()) {
                byte[] data = new byte[BUFFER_SIZE];
                int count = 0;
                do {
                    // Data is discarded; a 1 MB video takes at least 128 reads of up to 8192 bytes
                    // each.
                    count = is.read(data);
                } while (count != -1);
                // This is always -1 after the stream is read fully, while an empty or null URL
                // returns 0.
                return count;
            }
        }

        return 0;
    }
}
