/*
 * Contract for app update work: checking for a new version, downloading, installing, and silent,
 * plain or forced updates. Results come back through two callback interfaces, an int result for a
 * check and a file path once a download ends.
 */
package com.valtevo.appupdater.interfaces;

import android.content.Context;

public interface IAppUpdateOperation{

    public interface OnCheckForUpdateListener {
        void onCheckForUpdate(int result);
    }

    void checkForUpdate(
            Context context, boolean bShowDetailInfo, OnCheckForUpdateListener onCheckForUpdateListener);

    public interface OnPatchDownloadedListener {
        /**
         * Receives the path of the downloaded file, which install takes as its path argument.
         */
        void onPatchDownloaded(String downloadedPatchPath);
    }

    void download(
            Context context, OnPatchDownloadedListener onPatchDownloadedListener);

    void install(Context context, String path);

    void silentUpdate(
            Context context, OnPatchDownloadedListener onPatchDownloadedListener);

    void update(
            Context context, OnPatchDownloadedListener onPatchDownloadedListener);

    int getUpdateState();

    void forceUpdate(Context context);
}
