package com.evlanix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PhoneUtil {

    /**
     * The manifest &lt;meta-data&gt; value under key in &lt;application&gt;, as text; null when it
     * is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object value = ai.metaData.get(metaKey);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each package name, whether it is installed (same order as pkgNames).
     */
    public static boolean[] checkPackageExist(Context context, String[] pkgNames) {
        boolean[] result = new boolean[pkgNames == null ? 0 : pkgNames.length];
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = pkgNames[i] != null && pm.getPackageInfo(pkgNames[i], 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                result[i] = false;
            }
        }
        return result;
    }

    /**
     * Opens the url with the default handler (normally the browser).
     */
    public static void openUrlByDefault(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
    }
}
