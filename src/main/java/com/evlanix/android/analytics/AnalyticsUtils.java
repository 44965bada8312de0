/*
 * Hands out one shared IAnalytics, looked up once from the application's resources, and falls back
 * to the no-op DefaultAnalyticsEngine.
 */
package com.evlanix.android.analytics;

import com.evlanix.app.Application;

public class AnalyticsUtils {
    static volatile boolean sInitialized = false;
    static IAnalytics sSingleton = new DefaultAnalyticsEngine();

    public static IAnalytics getInstance() {
        if (!sInitialized) {
            synchronized (AnalyticsUtils.class) {
                if (!sInitialized) {
                    Object obj = Application.getApplication().getResource("com.evlanix.app.3rd.anylyticsengine");
                    if (obj != null && (obj instanceof IAnalytics)) {
                        sSingleton = (IAnalytics) obj;
                    }
                    // Set even when no engine was found, so the lookup runs only once and an
                    // engine registered later is never picked up.
                    sInitialized = true;
                }
            }
        }
        return sSingleton;
    }
}
