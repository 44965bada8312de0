/*
 * Downloads the apk at mApkUrl on a separate thread and hands it to the system installer. The
 * constructor decides the UI first: a non-cancelable horizontal progress dialog when the update is
 * mandatory and an activity is available, otherwise a short notice. It then starts the thread.
 * download() runs downloadApk() there and posts onDownloaded() to the main looper with the file,
 * or with null on any failure. While bytes arrive, postProgress() moves the dialog. onDownloaded()
 * dismisses it, picks the failure or install path, and installApk() opens the installer with a
 * content URI from API 24 on and a file URI before.
 */
package com.evlanix.android.gui.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.evlanix.android.R;
import com.evlanix.android.app.Application;
import com.evlanix.android.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk 并请求系统安装, 构造即开始.
 * 强制更新(mandatory): 显示不可取消的进度框, 下载完只能安装, 下载失败只能退出.
 * 普通更新: 后台下载, 完成后直接打开安装界面.
 */
public class UpdateVersionTask {
    /**
     * Must match the provider the manifest declares with res/xml/boot_update_paths.xml.
     */
    public static final String FILE_PROVIDER_SUFFIX = ".updatefileprovider";
    private static final String APK_FILE_NAME = "update.apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context mAppContext;
    private final Activity mActivity;
    private final String mApkUrl;
    private final boolean mMandatory;
    /**
     * Bound to the main looper, so every post runs on the UI thread whichever thread built the
     * task.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only for a mandatory update with an activity, and before the worker thread starts, so
     * the worker always sees its final value; null means no progress is posted.
     */
    private ProgressDialog mProgressDialog;

    public UpdateVersionTask(Context context, String apkUrl, boolean mandatory) {
        mAppContext = Application.instance();
        // May still be null when no activity is current; the download then runs without any
        // dialog.
        mActivity = (context instanceof Activity) ? (Activity) context : Application.getCurrentActivity();
        mApkUrl = apkUrl;
        mMandatory = mandatory;

        if (mMandatory && mActivity != null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle(R.string.boot_update_title);
            mProgressDialog.setMessage(mAppContext.getString(R.string.boot_update_downloading));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Matches the 0..100 percent computed in downloadApk().
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } else {
            T.showShort(mAppContext.getString(R.string.boot_update_started));
        }

        // Started last, after mProgressDialog is assigned, because postProgress() reads it from
        // this thread.
        new Thread("UpdateVersionTask") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        File apkFile = null;
        try {
            // Any Exception, from the network, the HTTP status or the rename, turns into a null
            // file; an Error is not caught.
            apkFile = downloadApk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final File result = apkFile;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloaded(result);
            }
        });
    }

    /**
     * Writes to a temporary file first, so a broken download never leaves a half apk under the
     * final name.
     */
    private File downloadApk() throws IOException {
        // The external downloads dir is null when shared storage is unavailable, and mkdirs can
        // fail; in both cases the app's internal cache dir is used instead.
        File dir = mAppContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = mAppContext.getCacheDir();
        }
        File apkFile = new File(dir, APK_FILE_NAME);
        File tmpFile = new File(dir, APK_FILE_NAME + ".tmp");

        HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
        // 15 s to connect and 30 s per read; there is no limit on the total time, so a slow but
        // steady download never times out.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // Only 200 is accepted; 206, 304, 404 and others abort the download before the temp
            // file is touched.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + mApkUrl);
            }
            // getContentLength() is -1 when the server sends no length (or it exceeds int range),
            // and then no progress is reported at all.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            long loaded = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                loaded += n;
                if (total > 0) {
                    // Done in long so loaded*100 cannot overflow; e.g. 4,096,000 of 8,192,000
                    // bytes gives 50.
                    int percent = (int) (loaded * 100 / total);
                    // Posts only when the whole percent changes: a 10 MB file read in 8 KB chunks
                    // takes about 1280 reads but at most 101 posts.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(percent);
                    }
                }
            }
            out.flush();
        } finally {
            // Both streams are closed before the rename; a close failure is ignored, and a temp
            // file left by a failed run is truncated by the next FileOutputStream.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }
        // An older update.apk is deleted first so the rename has a free target name.
        if (apkFile.exists() && !apkFile.delete()) {
            throw new IOException("cannot replace " + apkFile);
        }
        if (!tmpFile.renameTo(apkFile)) {
            throw new IOException("cannot rename " + tmpFile);
        }
        return apkFile;
    }

    private void postProgress(final int percent) {
        // Without a dialog (normal update) there is nothing to update.
        if (mProgressDialog == null) {
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress(percent);
            }
        });
    }

    private void onDownloaded(final File apkFile) {
        // dismiss() can throw once the activity's window is gone; that is ignored so the result is
        // still handled.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        // A dialog needs a mandatory update and an activity that is still alive; a normal update
        // never shows one.
        boolean canShowDialog = mMandatory && mActivity != null && !mActivity.isFinishing();
        if (apkFile == null) {
            if (canShowDialog) {
                // 强制更新失败: 旧版本不能继续使用, 只能退出
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.boot_update_title)
                        .setMessage(R.string.boot_update_failed)
                        .setCancelable(false)
                        .setPositiveButton(R.string.boot_update_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Application.exitForcely();
                            }
                        })
                        .show();
            } else if (mMandatory) {
                // Mandatory update failed with no usable activity: the app exits without a dialog.
                Application.exitForcely();
            } else {
                // A normal update that fails only reports the failure; the current version keeps
                // running.
                T.showLong(mAppContext.getString(R.string.boot_update_failed));
            }
            return;
        }

        if (canShowDialog) {
            // The dialog stays up so the installer can be opened again after a cancel.
            final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.boot_update_title)
                    .setMessage(R.string.boot_update_downloaded)
                    .setCancelable(false)
                    .setPositiveButton(R.string.boot_update_install, null)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // getButton() returns null until show(); replacing the button's own click handler here
            // is what keeps the dialog from being dismissed after a click.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(apkFile);
                }
            });
        }
        // The installer opens right away on every successful download, with or without the dialog.
        installApk(apkFile);
    }

    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(mAppContext,
                        mAppContext.getPackageName() + FILE_PROVIDER_SUFFIX, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            mAppContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            T.showLong(mAppContext.getString(R.string.boot_update_failed));
        }
    }
}
