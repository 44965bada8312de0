/*
 * Relays the outcome of a share action from a broadcast to listeners registered in the same
 * process. sendResultBroadcast packs a type string and a boolean into an intent limited to this
 * app's package, and onReceive unpacks them and hands them to notifyResult. notifyResult walks a
 * static list that add/remove keep free of null and duplicate entries. A listener that throws is
 * logged and the loop moves on to the next one.
 */
package com.evlanix.memo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareResultBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHARE_RESULT = "com.evlanix.valtevo.SHARE_RESULT";
    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final String EXTRA_SHARE_RESULT = "share_result";
    public static final String TAG = "ShareResultBroadcast";

    public interface OnShareResultReceivedListener {
        void onShareResultReceived(String shareType, boolean shareResult);
    }

    /**
     * Shared by every caller for the life of the process and not synchronized; entries stay
     * referenced until removed.
     */
    private static final List<OnShareResultReceivedListener> sListeners = new ArrayList<>();

    public static void addOnShareResultReceivedListener(OnShareResultReceivedListener listener) {
        if (listener == null) {
            return;
        }
        // indexOf compares with equals, so a listener equal to one already present is not added a
        // second time.
        if (sListeners.indexOf(listener) < 0) {
            sListeners.add(listener);
        }
    }

    public static void removeOnShareResultReceivedListener(OnShareResultReceivedListener listener) {
        if (listener == null) {
            return;
        }
        if (sListeners.indexOf(listener) >= 0) {
            sListeners.remove(listener);
        }
    }

    private static void notifyResult(String shareType, boolean shareResult) {
        // The outer catch silently absorbs anything the iteration itself throws, such as the list
        // changing while it is walked, which ends delivery to the remaining listeners.
        try {
            for (OnShareResultReceivedListener listener : sListeners) {
                try {
                    listener.onShareResultReceived(shareType, shareResult);
                } catch (Exception e) {
                    Log.d(TAG, "notifyResult failed due to:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String shareType = intent.getStringExtra(EXTRA_SHARE_TYPE);
        // An intent without the result extra reads as false, so a missing value is reported the
        // same as a failed share.
        final boolean shareResult = intent.getBooleanExtra(EXTRA_SHARE_RESULT, false);
        Log.d(TAG, "onReceive:" + shareType + "," + shareResult);

        notifyResult(shareType, shareResult);
    }

    public static void sendResultBroadcast(Context context, String type, boolean result) {
        Intent intent = new Intent(ACTION_SHARE_RESULT);
        // to the app's own receiver: a manifest receiver hears no implicit broadcast (API 26+)
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SHARE_TYPE, type);
        intent.putExtra(EXTRA_SHARE_RESULT, result);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
