/*
 * Lazily builds one process-wide task controller with double-checked locking, using the
 * application instance when no context is given; later calls return that same controller and
 * ignore their context.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.content.Context;

import com.evlanix.android.app.Application;

public class DownloadTaskMgr {

    private static ITaskMgrController sTaskMgrController;

    public static ITaskMgrController getTaskMgrController(Context context) {
        if (sTaskMgrController == null) {
            synchronized (DownloadTaskMgr.class) {
                if (sTaskMgrController == null) {
                    sTaskMgrController = new TaskMgrControllerImpl( context == null ? Application.instance() : context);
                }
            }
        }

        return sTaskMgrController;
    }
}
