// Stand-in for the Baidu app-update SDK: checks the app's own version URL, downloads the apk from the app's
// upgrade URL into the cache dir and opens the system installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evlanix.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Callbacks run on the main thread; the network work runs on a thread of its own.
 */
public class BDAutoUpdateSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * GETs the version URL (resource com.evlanix.net.versionurl) with device=1, as the app's own
     * check does, and reports the reply's latest_version as the update's version code when it is
     * newer than the installed one. The reply may also carry version_name, apk_size (bytes) and
     * change_log for the update dialog.
     */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        new Thread(() -> {
            AppUpdateInfo info = null;
            try {
                info = checkForNewerVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final AppUpdateInfo result = info;
            MAIN.post(() -> callback.onCheckUpdateCallback(result, null));
        }, "BDAutoUpdateSDK-check").start();
    }

    private static AppUpdateInfo checkForNewerVersion() throws IOException, org.json.JSONException {
        Application app = Application.getApplication();
        String url = (String) app.getResource("com.evlanix.net.versionurl");
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = open(url + (url.indexOf('?') < 0 ? "?" : "&") + "device=1");
        try {
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            JSONObject reply = new JSONObject(readText(conn.getInputStream()));
            if (reply.optInt("code", -1) != 0) {
                return null;
            }
            // The numbers may sit at the top level, in "result", or both.
            JSONObject result = reply.optJSONObject("result");
            JSONObject src = (result != null && result.has("latest_version")) ? result : reply;
            int latest = src.optInt("latest_version", -1);
            if (latest <= app.getVersionCode()) {
                return null;
            }
            return new AppUpdateInfo(latest,
                    src.optString("version_name", String.valueOf(latest)),
                    src.optLong("apk_size", 0),
                    src.optString("change_log", ""));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads the apk at resource com.evlanix.net.upgradeurl to the cache dir, reporting each new
     * whole percent.
     */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        final File target = new File(context.getCacheDir(), "update_" + info.getAppVersionCode() + ".apk");
        new Thread(() -> {
            MAIN.post(callback::onStart);
            HttpURLConnection conn = null;
            try {
                String url = (String) Application.getApplication().getResource("com.evlanix.net.upgradeurl");
                conn = open(url);
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                final long total = conn.getContentLength();
                long received = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        received += n;
                        int percent = total > 0 ? (int) (received * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final long receivedSoFar = received;
                            MAIN.post(() -> callback.onPercent(percent, receivedSoFar, total));
                        }
                    }
                }
                final String path = target.getAbsolutePath();
                MAIN.post(() -> callback.onDownloadComplete(path));
            } catch (Exception e) {
                target.delete();
                MAIN.post(() -> callback.onFail(e, String.valueOf(e.getMessage())));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "BDAutoUpdateSDK-download").start();
    }

    /**
     * Opens the system package installer on the downloaded apk.
     */
    public static void cpUpdateInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
