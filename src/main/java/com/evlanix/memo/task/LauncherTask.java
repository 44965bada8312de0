/*
 * Runs the startup sequence on the calling thread. It does the version check and then the account
 * info fetch, then sets up the local dictionary and starts the background downloads. run returns
 * null when a required step fails and 1 otherwise.
 */
package com.evlanix.memo.task;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.ClientVersionCheckTaskV2;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.db.DictDBUtils;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.KeepSafeRequest;

public class LauncherTask {

    public Object run(boolean check_app_update) {
        // The version check result is cached for 5 * 60 * 1000 = 300000, the same lifetime as the
        // account call below.
        Object o = DataCacheManager.sTheOne.syncCall(ClientVersionCheckTaskV2.sDefault,
                "run",
                new Object[]{check_app_update},
                WebTaskListener.sDefault,
                "onProcessTaskMessage",
                5 * 60 * 1000,
                false,
                false);
        // A null version-check result stops startup before the account call.
        if (o == null) return null;

        Object accountInfo = DataCacheManager.sTheOne.syncCall(AccountRequest.class,
                "getSelfInfo", null, WebTaskListener.sDefault,
                "onProcessTaskMessage",
                5 * 60 * 1000,
                false,
                false);
        if (accountInfo == null) return null;

        StartupNotifyTask.checkNotifyAsync();
        try {
            // set up the local dictionary db
            if (!DictDBUtils.setupInitDB(Application.instance())) {
                // Waits 3000 ms before returning null when the dictionary database cannot be set
                // up.
                Thread.sleep(3000);
                return null;
            }

            // fetch calculate scripts
            DownloadNetFilesTask.downCalculatingScriptSync();

            // exe async
            BaseDictWordTask.downloadDictChangeAsync(false, null);
            // These calls start async work and return at once, passing no listener of their own.
            VideoWordTask.getUserVocabAsync(null);
            NotificationLoader.sTheOne.loadNotifications(true);
            Thread.sleep(10);
        } catch (Exception e) {
            // Exceptions from the dictionary, script and loader steps are only printed; run still
            // reaches KeepSafeRequest.check and returns 1.
            e.printStackTrace();
        }
        KeepSafeRequest.check();
        return 1;
    }
}
