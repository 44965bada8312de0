/*
 * Passes an incoming intent to the app's parsers: first any pushed notification text in its
 * extras, then its data URI. A null intent is ignored.
 */
package com.evlanix.memo.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.uri.UriHandleManager;

/**
 * Parses the push notification content and the URI data carried by an intent
 */

public class ParseIntentTask {

    public static void parseIntent(Intent intentAtOnCreate) {
        if(intentAtOnCreate != null) {
            tryToParsePushData(intentAtOnCreate);
            tryToParseUrlData(intentAtOnCreate);
        }
    }

    private static void tryToParseUrlData(Intent intentAtOnCreate) {
        Uri uri = intentAtOnCreate.getData();
        // getData returns null when the intent has no data URI, and that null is passed on
        // unchanged.
        UriHandleManager.sTheOne.parseUri(uri);
    }

    private static void tryToParsePushData(Intent intentAtOnCreate) {
        Bundle extras = intentAtOnCreate.getExtras();
        // Missing extras and a missing "Notify_Conent" entry both become an empty string, which
        // the emptiness check then skips.
        String foundNotifyContent = (extras == null) ? "" : extras.getString("Notify_Conent", "");
        if (!TextUtils.isEmpty(foundNotifyContent)) {
            // contain valid data, lets parse it
            NotificationLoader.sTheOne.parsePushedNotifications(
                    "", "", foundNotifyContent, true);
        }
    }

}
