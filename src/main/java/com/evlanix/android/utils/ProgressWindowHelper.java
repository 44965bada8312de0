package com.evlanix.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.evlanix.android.app.Application;

/**
 * A busy indicator over the current activity. Shows and hides are counted: the window stays while
 * more shows than hides have been made. Any thread may call; the work is posted to the UI thread in
 * call order.
 */
public class ProgressWindowHelper {

    private static int sShowCount = 0;
    private static Dialog sDialog = null;

    private ProgressWindowHelper() {
    }

    public static void showProgressWindow() {
        show(false);
    }

    /**
     * @param cancelable whether the back key may close the window
     */
    public static void showProgressWindow(boolean cancelable) {
        show(cancelable);
    }

    /**
     * Shows the window for the given time only; it hides itself afterwards.
     */
    public static void showProgressWindow(int durationMs) {
        show(false);
        ThreadUtility.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, durationMs);
    }

    public static void hideProgressWindow() {
        ThreadUtility.postOnUiThreadNonReuse(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void show(final boolean cancelable) {
        ThreadUtility.postOnUiThreadNonReuse(new Runnable() {
            @Override
            public void run() {
                ++sShowCount;
                if (sDialog == null || !sDialog.isShowing()) {
                    openDialog(cancelable);
                }
            }
        });
    }

    private static void hide() {
        if (sShowCount > 0) {
            --sShowCount;
        }
        if (sShowCount == 0) {
            closeDialog();
        }
    }

    private static void openDialog(boolean cancelable) {
        Activity activity = Application.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // closed by the user: forget the pending shows
                sShowCount = 0;
                if (sDialog == dialog) {
                    sDialog = null;
                }
            }
        });
        try {
            dialog.show();
            sDialog = dialog;
        } catch (RuntimeException e) {
            // the activity went away meanwhile
            sDialog = null;
        }
    }

    private static void closeDialog() {
        Dialog dialog = sDialog;
        sDialog = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window is already gone with the activity
            }
        }
    }
}
