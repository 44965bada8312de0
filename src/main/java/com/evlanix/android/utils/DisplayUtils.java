package com.evlanix.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.evlanix.android.app.Application;

public class DisplayUtils {

    /**
     * Screen width in pixels. A null activity falls back to the application's display metrics.
     */
    public static int getScreenW(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    /**
     * Height in pixels of the area pages are shown in: the window's visible frame (the screen
     * without the status bar), or the screen height before the window is laid out.
     */
    public static int getScreenPageAreaH(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (frame.height() > 0) {
                return frame.height();
            }
        }
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm;
        }
        return Application.instance().getResources().getDisplayMetrics();
    }
}
