package com.evlanix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evlanix.android.app.Application;

public class DeviceStatusUtils {

    /**
     * True when the active network is a connected Wi-Fi. A null context uses the application.
     */
    public static boolean isCurrentNetworkWiFi(Context context) {
        Context c = context != null ? context : Application.instance();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
