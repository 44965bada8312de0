// Stand-in for the Baidu app-update SDK: checks the app's own version URL, downloads the apk from the app's
// upgrade URL into the cache dir and opens the system installer.
package com.baidu.autoupdatesdk;

/**
 * An already downloaded apk. This stand-in never reports one: every update downloads anew.
 */
public class AppUpdateInfoForInstall {

    private String appVersionName;
    private String installPath;

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getInstallPath() {
        return installPath;
    }
}
