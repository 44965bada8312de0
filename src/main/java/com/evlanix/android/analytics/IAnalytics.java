/*
 * Contract for the engine AnalyticsUtils returns: lifecycle start and stop calls, custom events,
 * error reports and a debug switch.
 */
package com.evlanix.android.analytics;

import android.content.Context;

import java.util.HashMap;

public interface IAnalytics {
    boolean errReportEnabled();

    void onEvent(Context context, String eventId, HashMap params);

    void onStart(Context context);

    void onStop(Context context);

    void reportError(Context context, Throwable throwable);

    void setDebugMode(boolean debugEnabled);
}
