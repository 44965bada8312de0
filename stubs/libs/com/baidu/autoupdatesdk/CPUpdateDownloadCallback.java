// Stand-in for the Baidu app-update SDK: checks the app's own version URL, downloads the apk from the app's
// upgrade URL into the cache dir and opens the system installer.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {

    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String savePath);

    void onFail(Throwable t, String msg);

    void onStop();
}
