/*
 * Fallback IAnalytics whose methods do nothing; errReportEnabled returns false, which makes both
 * exception handlers submit errors themselves.
 */
package com.evlanix.android.analytics;

import android.content.Context;

import java.util.HashMap;

public class DefaultAnalyticsEngine implements IAnalytics {
    public void setDebugMode(boolean debugEnabled) {
    }

    public boolean errReportEnabled() {
        return false;
    }

    public void reportError(Context context, Throwable throwable) {
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onEvent(Context context, String eventId, HashMap params) {
    }
}
