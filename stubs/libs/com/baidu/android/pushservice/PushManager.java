// Stand-in for the Baidu push SDK: registers nothing, so no bind answer or message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static boolean isPushEnabled(Context context) {
        return false;
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
