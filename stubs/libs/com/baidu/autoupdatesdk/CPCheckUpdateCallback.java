// Stand-in for the Baidu app-update SDK: checks the app's own version URL, downloads the apk from the app's
// upgrade URL into the cache dir and opens the system installer.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    /**
     * info is null when there is no newer version or the check failed.
     */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
