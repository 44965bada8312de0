// Stand-in for the Baidu app-update SDK: checks the app's own version URL, downloads the apk from the app's
// upgrade URL into the cache dir and opens the system installer.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private final int appVersionCode;
    private final String appVersionName;
    private final long appSize;
    private final String appChangeLog;

    AppUpdateInfo(int appVersionCode, String appVersionName, long appSize, String appChangeLog) {
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appSize = appSize;
        this.appChangeLog = appChangeLog;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
