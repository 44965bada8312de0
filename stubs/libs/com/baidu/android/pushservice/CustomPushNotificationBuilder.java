// Stand-in for the Baidu push SDK: registers nothing, so no bind answer or message ever arrives.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }
}
