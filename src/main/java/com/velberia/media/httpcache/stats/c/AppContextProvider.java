/*
 * Supplies the application Context without one being passed in, resolving it once by reflection
 * and caching it in a static field.
 */
package com.velberia.media.httpcache.stats.c;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class AppContextProvider {
    private static Context sContext;

    public static Context getContext() {
        // Checked again under the lock so only one thread performs the reflection; if it fails the
        // field stays null and a later call retries.
        if (sContext == null) {
            synchronized (AppContextProvider.class) {
                if (sContext == null) {
                    try {
                        // Obtain the application context through the hidden ActivityThread API.
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        Object at = activityThread.getMethod("currentActivityThread").invoke((Object) activityThread);
                        sContext = (Context) at.getClass().getMethod("getApplication").invoke(at);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return sContext;
    }
}
