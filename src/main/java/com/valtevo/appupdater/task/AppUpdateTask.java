package com.valtevo.appupdater.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.valtevo.appupdater.UpdateDialog;
import com.valtevo.appupdater.interfaces.IAppUpdateOperation;
import com.valtevo.appupdater.model.AppUpdateStatusPresenter;
import com.valtevo.appupdater.utils.Utils;

public final class AppUpdateTask implements IAppUpdateOperation {
    private static final String TAG = AppUpdateTask.class.getCanonicalName();

    //任务状态标识
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_CHECKED_READY_FOR_INSTALL = 2;
    public static final int STATUS_DOWNLOADING = 4;

    private static AppUpdateTask sAppUpdateTask = new AppUpdateTask();

    private int status = STATUS_IDLE;
    private AppUpdateInfo appUpdateInfo;
    private AppUpdateInfoForInstall appUpdateInfoForInstall;
    private AppUpdateStatusPresenter appUpdateStatusPresenter = new AppUpdateStatusPresenter();
    UpdateDialog dialog = null;

    protected AppUpdateTask() {
    }

    public static AppUpdateTask getInstance() {
        return sAppUpdateTask;
    }

    @Override
    public void checkForUpdate(Context context, boolean skipCache, OnCheckForUpdateListener onCheckForUpdateListener) {
        // The null check runs before the main-thread hop, so a null context is dropped on any
        // thread.
        if (context == null) //context不允许为空
            return;

        // Every public entry point re-posts itself to the main thread, so status, info and dialog
        // fields are only touched from there by these methods.
        if(!Utils.isMain()) {
            Utils.postOnMainThread(()-> checkForUpdate(context, skipCache, onCheckForUpdateListener));
            return ;
        }

        // 更新当前context到presenter中
        appUpdateStatusPresenter.setContext(context);
        // 如果是百度SDK检查更新的回调的信息不为空，则直接返回结果。apk检查更新后，安装使用到上一次更新结果
        if (!skipCache && appUpdateInfo != null) {
            //cached
            informCheckForUpdateResult(onCheckForUpdateListener);
        } else {
            BDAutoUpdateSDK.cpUpdateCheck(context, (appUpdateInfo, appUpdateInfoForInstall) -> {
                // A null result from the SDK keeps the previous info instead of clearing it, so
                // once an update is known, appUpdateInfo never goes back to null.
                this.appUpdateInfo = (appUpdateInfo == null ? this.appUpdateInfo : appUpdateInfo);
                this.appUpdateInfoForInstall = (appUpdateInfoForInstall == null ? this.appUpdateInfoForInstall : appUpdateInfoForInstall);
                // Status comes only from appUpdateInfo: IDLE when null, else CHECKED. A check that
                // finishes during a download keeps DOWNLOADING.
                if (getUpdateState() != STATUS_DOWNLOADING) {
                    resetStatus();
                }
                informCheckForUpdateResult(onCheckForUpdateListener);
            });
        }
    }

    /**
     * force update is execute actively from user by mandatory update,
     * and self start installer while update was finished
     * MUST be called after checkUpdate invoked and return last version
     * */
    @Override
    public void forceUpdate(Context context) {
        if(!Utils.isMain()) {
            Utils.postOnMainThread(()->forceUpdate(context));
            return ;
        }
        // 更新当前context到presenter中
        appUpdateStatusPresenter.setContext(context);
        if (getUpdateState() == STATUS_CHECKED || getUpdateState() == STATUS_DOWNLOADING) {
            showUpdateDialog(context, true, (apkPath->install(context, apkPath)));
        } else {
            Log.d(TAG, "forceUpdate failed due to wrong state:" + getUpdateState());
        }
    }

    /**
     * update is execute actively from user by none mandatory update,
     * it looks like force update but the dialog can be cancelled
     * MUST be called after checkUpdate invoked and return last version
     * [context] can't be null, at least application context
     * [onPatchDownloadedListener] may be null but suggest notify user install manual from callback.
     * */
    @Override
    public void update(Context context, OnPatchDownloadedListener onPatchDownloadedListener) {
        if(!Utils.isMain()) {
            Utils.postOnMainThread(()->update(context, onPatchDownloadedListener));
            return ;
        }

        // 更新当前context到presenter中
        appUpdateStatusPresenter.setContext(context);
        // 当升级状态为已检查和正在下载，弹出弹框
        if (getUpdateState() == STATUS_CHECKED || getUpdateState() == STATUS_DOWNLOADING) {
            showUpdateDialog(context, false, onPatchDownloadedListener);
        } else {
            Log.d(TAG, "update failed due to wrong state:" + getUpdateState());
        }
    }

    /**
     * download the patch in the background without showing a dialog
     * MUST be called after checkUpdate invoked and return last version
     * */
    @Override
    public void silentUpdate(Context context, OnPatchDownloadedListener onPatchDownloadedListener) {
        if(!Utils.isMain()) {
            Utils.postOnMainThread(()->silentUpdate(context, onPatchDownloadedListener));
            return ;
        }

        // 更新当前context到presenter中
        appUpdateStatusPresenter.setContext(context);
        // Only CHECKED is accepted because download() refuses to start in any other state, even
        // DOWNLOADING.
        if (getUpdateState() == STATUS_CHECKED) {
            download(context, (apkPath->informDownloadResult(onPatchDownloadedListener, apkPath)));
        } else {
            Log.d(TAG, "silentUpdate failed due to wrong state:" + getUpdateState());
        }
    }

    private void showUpdateDialog(Context context, boolean necessaryUpdate, OnPatchDownloadedListener onPatchDownloadedListener) {
        // 初始化初始化版本更新状态present，和版本更新的UI中显示的内容
        // 最新apk版本号，版本大小，版本信息，是否强制更新
        initAppUpdateStatusPresenter(appUpdateInfo, necessaryUpdate);

        // 如果展示中，则不动作
        if(dialog != null) {
            // A dialog already showing is kept, and its listener and cancelable flag are not
            // replaced.
            if(dialog.isShowing()){
                return;
            }

            // 关闭弹窗
            try {
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog = null;
        }

        // Only a non-mandatory update gives a dialog the user can cancel.
        dialog = new UpdateDialog(context,!necessaryUpdate,onPatchDownloadedListener);
        dialog.show();
    }


    /**
     * install patch file immediately
     * path MUST NOT be null|empty, path must contains absolute specification
     * */
    @Override
    public void install(Context context, String path) {
        // Status is reset before the argument checks, so even a call rejected for a null context
        // or empty path leaves DOWNLOADING.
        resetStatus();
        if(context == null) {
            Log.d(TAG, "install failed due to context is null!");
            return ;
        }
        if(TextUtils.isEmpty(path)) {
            Log.d(TAG, "install failed due to EMPTY path!");
            return;
        }
        BDAutoUpdateSDK.cpUpdateInstall(context, path);
    }

    /**
     * download patch file to local storage asynchronous
     * [context] can't be null, at least application context
     * [onPatchDownloadedListener] may be null
     * */
    @Override
    public void download(Context context, OnPatchDownloadedListener onPatchDownloadedListener) {
        if(context == null)
            return ;
        // 如果更新信息不为空，并且状态为已检查
        if(appUpdateInfo != null && getUpdateState() == STATUS_CHECKED){
            BDAutoUpdateSDK.cpUpdateDownload(context, appUpdateInfo, new CPUpdateDownloadCallback() {
                @Override
                public void onStart() {
                    Log.d(TAG, "start download!");
                    //状态标识为下载中
                    setStatus(STATUS_DOWNLOADING);
                }

                @Override
                public void onPercent(int percent, long rcvLen, long fileSize) {
                    //设置状态标识为下载中
                    setStatus(STATUS_DOWNLOADING);
                    //设置百分比
                    AppUpdateTask.getInstance().getAppUpdateStatusPresenter().setUpdateDownloadProgress(percent);

                }

                @Override
                public void onDownloadComplete(String savePath) {
                    //下载完成以后，重置标志
                    Log.d(TAG, "onDownloadComplete!");
                    resetStatus();
                    // callback inform , save path point to patch file and it is absolute path
                    informDownloadResult(onPatchDownloadedListener, savePath);
                }

                @Override
                public void onFail(Throwable t, String strMsg) {
                    resetStatus();
                    // Failure is reported as an empty path, never null, so listeners must treat an
                    // empty path as "no file".
                    informDownloadResult(onPatchDownloadedListener, "");
                    Log.d(TAG, "download failed due to " + strMsg);
                    t.printStackTrace();
                }

                @Override
                public void onStop() {
                    Log.d(TAG, "onDownload onStop!");
                }
            });
        } else{
            // internal error
            Log.d(TAG, "start download failed due to update info was wrong!");
        }
    }

    /**
     * @return the app update state
     * */
    @Override
    public int getUpdateState() {
        return status;
    }

    public AppUpdateStatusPresenter getAppUpdateStatusPresenter() {
        return appUpdateStatusPresenter;
    }

    private void initAppUpdateStatusPresenter(AppUpdateInfo info, boolean necessaryUpdate) {
        // 最新apk版本号
        appUpdateStatusPresenter.versionName.set(info.getAppVersionName());
        // apk版本大小
        appUpdateStatusPresenter.versionSize.set(Utils.parsePatchSize(info.getAppSize()));
        // 当前版本增加的新功能
        appUpdateStatusPresenter.versionLog.set(Utils.parsePatchLog(info.getAppChangeLog()));
        // 是否强制更新apk
        appUpdateStatusPresenter.isNecessary.set(necessaryUpdate);
    }

    private void setStatus(int status) {
        // Always change status through here so the field and the presenter stay in step.
        this.status = status;
        appUpdateStatusPresenter.setStatus(status);
    }

    private void resetStatus() {
        // An all-in-one rule: status is CHECKED whenever update info exists, else IDLE.
        setStatus((appUpdateInfo == null ? STATUS_IDLE : STATUS_CHECKED));
    }

    private boolean hasPatchReadyForInstall() {
        // 检查最新版本的Patch是否已经下载到本地
        return (appUpdateInfoForInstall != null && TextUtils.equals(appUpdateInfoForInstall.getAppVersionName(), appUpdateInfo.getAppVersionName())
                && Utils.isFileExist(appUpdateInfoForInstall.getInstallPath()));
    }

    private void informCheckForUpdateResult(OnCheckForUpdateListener onCheckForUpdateListener) {
        if(onCheckForUpdateListener != null) {
            // -1 tells the listener that no update info has been received yet.
            onCheckForUpdateListener.onCheckForUpdate(appUpdateInfo != null ? appUpdateInfo.getAppVersionCode() : -1);
        }
    }

    private void informDownloadResult(OnPatchDownloadedListener onPatchDownloadedListener, String savePath) {
        if(onPatchDownloadedListener != null) {
            onPatchDownloadedListener.onPatchDownloaded(savePath);
        }
    }
}
