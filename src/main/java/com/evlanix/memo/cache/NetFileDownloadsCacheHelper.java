/*
 * Builds paths for downloaded files in a "downloads" folder under the app's external cache
 * directory. Each file is named by the MD5 of its URL, so the same URL always maps to the same
 * path. getCachedFileAbsolutePath passes a null context, which falls back to
 * Application.instance().
 */
package com.evlanix.memo.cache;

import android.content.Context;
import android.text.TextUtils;

import com.evlanix.android.app.Application;
import com.evlanix.android.utils.FileDigestUtil;

import java.io.File;

public class NetFileDownloadsCacheHelper {

    private static final String FOLDER_NET_CACHE = "downloads";

    public static String getCacheDirAbsolutePath(final Context context) {
        Context cntx = context;
        if (cntx == null) {
            cntx = Application.instance();
        }
        if (cntx == null) {
            throw new RuntimeException("context should not be null!");
        }
        return cntx.getExternalCacheDir().getAbsolutePath() + File.separator + FOLDER_NET_CACHE;
    }

    public static String getCachedFileAbsolutePath(final String fileUrl) {
        // A null or empty URL hashes to an empty name rather than a digest.
        final File cidFolder = new File(getCacheDirAbsolutePath(null), Utils.urlToHash(fileUrl));
        return cidFolder.getAbsolutePath();
    }

    static class Utils {

        public static String urlToHash(final String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            return FileDigestUtil.getStringMD5(url);
        }

    }
}
