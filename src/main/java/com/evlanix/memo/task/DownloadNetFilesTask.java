/*
 * Fetches network files through TaskManager: the calculation script synchronously, stored through
 * CalculateJsUtils, and MP3 files asynchronously, reported to a listener.
 */
package com.evlanix.memo.task;

import android.text.TextUtils;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.js.CalculateJsUtils;
import com.evlanix.memo.modal.NetFileRequest;

public class DownloadNetFilesTask {

    public static void downCalculatingScriptSync() {
        // Blocks the calling thread until NetFileRequest.downCalculatingScript returns; a null or
        // empty result leaves the stored script unchanged.
        String scriptsStr = (String) TaskManager.sTheOne.startSyncTask(NetFileRequest.class, "downCalculatingScript", null, WebTaskListener.sDefault, "onProcessTaskMessage", false, false);

        if (!TextUtils.isEmpty(scriptsStr)) {
            CalculateJsUtils.updateCalculateRecitingScheduleScript(Application.instance(), scriptsStr);
        }
    }

    public static void downMp3FileASync(String urlOfMp3, TaskListener l) {
        // Passes the URL and true as the two arguments of downloadFile.
        TaskManager.sTheOne.startTask(NetFileRequest.class, "downloadFile", new Object[]{urlOfMp3, true}, WebTaskListener.getDefaultTaskListenerChain().addListener(l), "onProcessTaskMessage", false, false);
    }
}
