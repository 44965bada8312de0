/*
 * Drives push setup in two stages: registering with the push service, then binding the given ids
 * to an account. startPush records the bind URL in sBindUrl, optionally wipes saved bind data, and
 * calls bindToBaidu unless a bind was recorded in the last five minutes. setBaiduBindInfo, given
 * both ids, saves them with a timestamp in the default SharedPreferences under KEY_HEAD. It then
 * starts a BindThread, which posts them to sBindUrl with growing delays until the server answers
 * code 0. startPush has to run first for sBindUrl to hold the intended URL.
 */
package com.evlanix.android.push;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskListenerChain;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送工具包
 *
 */
public class Utils {

    public static final String KEY_HEAD = "com.evlanix.bdbaidupushmessage.";
    public static final String DEFAULT_BIND_TO_ACCOUNT_API_URL = "/pushmessage/account/bind";

    private static final String TAG = "PushUtils";

    /**
     * Set by each startPush call and read later by setBaiduBindInfo, so the URL used is the one
     * from the most recent startPush.
     */
    protected static String sBindUrl = "";
    /**
     * Non-null while a BindThread is recorded; the thread sets it back to null when it ends, which
     * lets startBindToAccount start another.
     */
    protected static Thread sBindThread = null;
    /**
     * While false, every call to log prints nothing.
     */
    protected static boolean isDebug = false;

    public static void log(String text) {
        if (isDebug) {
            Log.d(TAG, text);
        }
    }

    /**
     * 启动推送
     */
    public static void startPush(Context context, boolean force) {
        startPush(context, null, force);
    }

    /**
     * 用于百度推送绑定服务
     *
     * @param accountUrl 上传绑定设备请求URL
     */
    public static void startPush(Context context, String accountUrl, boolean force) {
        // A null or empty accountUrl selects DEFAULT_BIND_TO_ACCOUNT_API_URL, so
        // startPush(context, force) always binds against that path.
        sBindUrl = TextUtils.isEmpty(accountUrl) ? DEFAULT_BIND_TO_ACCOUNT_API_URL : accountUrl;
        log("startPush@" + sBindUrl + ", isForce:" + force);
        // Passing null ids removes user, channel, bind time and account flag, so hasBoundToBaidu
        // then reads bind_time 0 and a fresh bind follows.
        if (force) {
            setBaiduBindInfo(context, null, null);
        }

        if (!hasBoundToBaidu(context)) {
            bindToBaidu(context);
        }
    }

    /**
     * 停止推送uid
     *
     * @param accountUrl 停止绑定请求url
     */
    public static void stopPush(final Context context, String accountUrl, final TaskListener listener) {
        log("stopPush@" + accountUrl);

        // PushManager calls in this class lock PushManager.class, so stopping, starting and the
        // thread's enabled check do not overlap.
        synchronized (PushManager.class) {
            PushManager.stopWork(context);
        }

        // TaskManager runs BaiduPushBindRequest.startUnbindToAccount, named by its method name,
        // with accountUrl as its only argument; the caller's listener is added after
        // WebTaskListener.sDefault.
        final TaskListenerChain listenerChain = new TaskListenerChain();
        listenerChain.addListener(WebTaskListener.sDefault);
        listenerChain.addListener(listener);
        TaskManager.sTheOne.startUiSafeTask(BaiduPushBindRequest.class, BaiduPushBindRequest.FUN_startUnbindToAccount, new Object[]{accountUrl}, listenerChain, false);
    }

    /**
     * 读取AndroidManifest中application的meta-data值
     */
    protected static String getMetaValue(Context context, String metaKey) {
        // Each failure throws RuntimeException rather than returning null: null arguments, an
        // unknown package, a missing meta-data bundle, or a key whose value is absent or not a
        // string.
        if (context == null || metaKey == null) {
            throw new RuntimeException("Invalid parameters!");
        }

        String apiKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                throw new RuntimeException("ApplicationInfo is null!");
            }
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                throw new RuntimeException("metaData is null!");
            }
            apiKey = metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (apiKey == null) {
            throw new RuntimeException("No apiKey is found!");
        }
        return apiKey;
    }

    /**
     * 判断是否已绑定到百度(5分钟内绑定过才算)
     */
    protected static boolean hasBoundToBaidu(Context context) {
        boolean isBound = false;
        if (!PushManager.isPushEnabled(context)) {
            log("hasBoundToBaidu: PushManager is disabled");
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long lastBindTime = sp.getLong(KEY_HEAD + "bind_time", 0);
            log("hasBoundToBaidu: last time span:" + (System.currentTimeMillis() - lastBindTime));
            // Counts as bound only if push is enabled and the last bind was within 300000 ms; with
            // no saved time, lastBindTime is 0, the span equals the current time in ms, and the
            // check fails.
            if ((System.currentTimeMillis() - lastBindTime) <= 5 * 60 * 1000) {
                isBound = true;
            }
        }
        return isBound;
    }

    /**
     * 绑定到百度
     */
    protected static void bindToBaidu(Context context) {
        log("bindToBaidu");

        synchronized (PushManager.class) {
            // The API key comes from the manifest meta-data com.baidu.psapi.API_KEY; getMetaValue
            // throws if it is absent, before any notification setup below runs.
            PushManager.startWork(context, 0, getMetaValue(context, "com.baidu.psapi.API_KEY"));
        }

        Resources resource = context.getResources();
        String pkgName = context.getPackageName();

        // Layout and view ids are looked up by name in the app package; getIdentifier returns 0
        // for a name it cannot find.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("view_notification_custom_layout", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));

        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(context.getApplicationContext().getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("ic_icon", "drawable", pkgName));

        PushManager.setNotificationBuilder(context, 1, cBuilder);
    }

    /**
     * 记录百度推送的Info
     */
    protected static void setBaiduBindInfo(Context context, String userId, String channelId) {
        if (context != null) {
            log("setBaiduBindInfo:userId"
                    + ((userId == null) ? "null" : userId)
                    + "channelId:" + ((channelId == null) ? "null" : channelId)
                    + "@" + System.currentTimeMillis());

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            // Both ids must be non-null to record a bind; if either is null, every saved key,
            // bind_time included, is removed instead.
            if ((userId != null) && (channelId != null)) {
                String existUserId = sp.getString(KEY_HEAD + "user_id", "");
                String existChannelId = sp.getString(KEY_HEAD + "channel_id", "");

                // The ids are rewritten only when they differ, but the account flag is cleared and
                // bind_time refreshed every time, so even identical ids lead to a new account
                // binding.
                if (!userId.equals(existUserId) || !channelId.equals(existChannelId)) {
                    editor.putString(KEY_HEAD + "user_id", userId);
                    editor.putString(KEY_HEAD + "channel_id", channelId);
                }

                editor.remove(KEY_HEAD + "bind_to_account");
                editor.putLong(KEY_HEAD + "bind_time", System.currentTimeMillis());

                // commit writes synchronously, so the thread started next already sees the new ids
                // and the cleared flag.
                editor.commit();

                startBindToAccount(context, sBindUrl);
            } else {
                editor.remove(KEY_HEAD + "user_id");
                editor.remove(KEY_HEAD + "channel_id");
                editor.remove(KEY_HEAD + "bind_time");
                editor.remove(KEY_HEAD + "bind_to_account");
                editor.commit();
            }
        }
    }

    /**
     * 开始关联到账户
     */
    protected static void startBindToAccount(Context context, String url) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        log("startBindToAccount:" + url + ", isBinding:" + (sBindThread != null) + ", has bind to account:" + (sp.getBoolean(KEY_HEAD + "bind_to_account", false)));

        // Starts a thread only when the account is not yet bound and no thread is recorded;
        // otherwise the call does nothing.
        if (sp.getBoolean(KEY_HEAD + "bind_to_account", false) == false && sBindThread == null) {
            sBindThread = new BindThread(url, context);
            sBindThread.start();
        }
    }

    /**
     * Splits on every comma without trimming: "a,b,,c" gives [a, b, "", c] and "a," gives [a, ""];
     * null or empty input returns null rather than an empty list.
     */
    protected static List<String> getTagsList(String originalText) {
        if (originalText == null || originalText.equals("")) {
            return null;
        }
        List<String> tags = new ArrayList<String>();
        int indexOfComma = originalText.indexOf(',');
        String tag;
        while (indexOfComma != -1) {
            tag = originalText.substring(0, indexOfComma);
            tags.add(tag);

            originalText = originalText.substring(indexOfComma + 1);
            indexOfComma = originalText.indexOf(',');
        }

        tags.add(originalText);
        return tags;
    }

    /**
     * 定义内部线程类, 按递增间隔重试关联账户
     */
    static class BindThread extends Thread {
        public String mUrl;
        public Context mContext;

        public BindThread(String url, Context context) {
            mUrl = url;
            mContext = context;
        }

        @Override
        public void run() {

            // The delay doubles after each round, so attempts follow waits of 5, 10, 20, 40, 80
            // and 160 s. When the delay reaches 320 s, above the 300 s limit, the thread stops
            // after six attempts, about 315 s in all.
            long sleepPeriod = 5 * 1000;
            while (true) {
                try {
                    // An interruption during a wait ends the loop without another attempt.
                    Thread.sleep(sleepPeriod);
                } catch (Throwable e) {
                    break;
                }

                try
                {
                    synchronized (PushManager.class) {
                        if (!PushManager.isPushEnabled(mContext)) {
                            log("stop startBindToAccount due PushManager is disable");
                            break;
                        }
                    }

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    String userId = sp.getString(KEY_HEAD + "user_id", "");
                    String channelId = sp.getString(KEY_HEAD + "channel_id", "");

                    // If either saved id is empty, no request is sent, yet the round still counts
                    // toward the delay limit.
                    if (userId.length() > 0 && channelId.length() > 0) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("user_id", userId);
                        params.put("channel_id", channelId);
                        // device_type is always sent as the fixed string 3.
                        params.put("device_type", "3");

                        JSONObject ob = HttpClient.instance().getJSONObject(mUrl, params, null);
                        // Only a JSON reply whose code field is 0 counts as success; a missing
                        // code reads as -1, and the loop tries again.
                        if (ob != null && ob.optInt("code", -1) == 0) {
                            log("startBindToAccount=>OK");

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(KEY_HEAD + "bind_to_account", true);
                            editor.commit();
                            break;
                        } else {
                            log("startBindToAccount=>failed");
                        }
                    }
                } catch (Throwable e) {
                    // Network or parsing errors are logged with an empty tag regardless of
                    // isDebug, and they count as a failed attempt.
                    Log.d("", "", e);
                }

                sleepPeriod += sleepPeriod;
                if (sleepPeriod > 5 * 60 * 1000) {
                    log("stop startBindToAccount due to exceed 5min trying");
                    break;
                }
            }

            // Reached after success, the time limit, an interruption or disabled push, so a later
            // startBindToAccount can start a new thread.
            sBindThread = null;
            log("startBindToAccount finished!!!");
        }
    }
}
