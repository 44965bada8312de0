/*
 * Runs forced or normal app updates through the shared AppUpdateTask, and asks the user before
 * installing a downloaded package. A normal update runs silently only when the silent-update
 * setting is on and the network is WiFi. Either way, the download callback calls queryAndInstall,
 * which installs only if the positive button is chosen. A null activity makes each method return
 * without doing anything.
 */
package com.evlanix.memo.task;

import android.app.Activity;

import com.evlanix.android.app.Application;
import com.evlanix.android.utils.DeviceStatusUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.config.SystemConfig;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;
import com.valtevo.appupdater.task.AppUpdateTask;

public class MemoAppUpdateTask {

    public static void doForceUpdate(Activity activity) {
        if(activity != null) {
            AppUpdateTask.getInstance().forceUpdate(activity);
        }
    }

    public static void doNormalUpdate(Activity activity) {
        if(activity != null) {
            // Both conditions must hold, so with the setting on but no WiFi the regular update
            // path is used.
            boolean slientUpdate = SystemConfig.isSilentUpdateOn() &&
                    DeviceStatusUtils.isCurrentNetworkWiFi(activity);
            if(slientUpdate) {
                AppUpdateTask.getInstance().silentUpdate(activity, (apkPath)->{
                    queryAndInstall(activity, apkPath, true);
                });
            }else {
                AppUpdateTask.getInstance().update(activity, (apkPath)->{
                    queryAndInstall(activity, apkPath, false);
                });
            }
        }
    }

    protected static void queryAndInstall(Activity activity, String apkPath, boolean slientUpdate) {
        if(activity != null) {
            // A silent download passes description id 0. The regular path adds the tip saying
            // automatic download is off.
            int descResId = slientUpdate ? 0 : R.string.update_autodownload_off_tips;
            CommonSelectorDialog dialog = new CommonSelectorDialog.Builder(activity)
                    .setTitleResID(R.string.update_downloaded_install_now)
                    .setDescResID(descResId)
                    .setPositiveButtonResID(R.string.string_install)
                    .setNegativeButtonResID(R.string.string_cancel)
                    .build();
            if(dialog.doModal() == R.id.positiveButton) {
                // Installs through the application's current activity, not through the activity
                // argument.
                AppUpdateTask.getInstance().install(Application.getCurrentActivity(), apkPath);
            }
        }
    }


}
