/*
 * Starts the push service and binds or unbinds the logged-in user's push ids on the app server.
 * Binding reads the user and channel ids stored in preferences. If either is empty, it restarts
 * the push service after a delay instead of binding. Unbinding sends only the app id and runs the
 * caller's follow-up from its end listener.
 */
package com.evlanix.memo.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.PhoneUtil;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.PushRequest;
import com.evlanix.memo.utils.L;

/**
 * 调用百度推送服务的工具类
 */
public class PushServiceTask {

    final static String TAG = PushServiceTask.class.getCanonicalName();
    // 推送设备类型
    final static int PUSH_DEVICE_TYPE = 3;
    // 推送服务的应用ID
    final static String PUSH_APP_ID = "words_video";
    // meta data 中百度推送 API key 的名称
    final static String BD_PUSH_API_KEY = "com.baidu.psapi.API_KEY";
    // shared prefs key names
    public final static String PUSH_USER_ID_KEY = "bd_push_user_key";
    public final static String PUSH_CHANEL_ID_KEY = "bd_push_channel_key";

    /**
     * The API key is read from the manifest meta-data under BD_PUSH_API_KEY and passed straight to
     * PushManager.startWork.
     */
    public static void startPushService(Context context) {
        // 这里需要将把BaiduAndroidPush 的key 写在 meta data里面
        PushManager.startWork(context, 0,
                PhoneUtil.getMetaValue(context, BD_PUSH_API_KEY));


    }

    public static void doBindToServer(final Context context) {
        // Does nothing while logged out, so neither the binding nor the delayed restart happens.
        if (AccountRequest.isLoggedIn()) {
            // 提交服务器绑定该已登录的ID
            final String useId = PreferenceUtil.getStringByKey(PUSH_USER_ID_KEY, "");
            final String channelId = PreferenceUtil.getStringByKey(PUSH_CHANEL_ID_KEY, "");
            L.d(TAG, "doBindToServer, useId:" + useId + ", channelId:" + channelId);
            // 必须存在 userId 和 channelId才进行绑定
            if (!TextUtils.isEmpty(useId) && !TextUtils.isEmpty(channelId)) {
                // Sends the user id, channel id, device type 3 and app id, in that order, with the
                // default listener.
                TaskManager.sTheOne.startTask(PushRequest.class, "bindToServer",
                        new Object[]{useId, channelId, PUSH_DEVICE_TYPE, PUSH_APP_ID },
                        WebTaskListener.sDefault, false, false);
            }else{
                // Restart the push service later to obtain the ids
                ThreadUtility.postOnUiThreadDelayed(()->{
                    // Runs after a delay of 60 * 1000L, which is 60000 in postOnUiThreadDelayed's
                    // unit. It only restarts the service and does not call doBindToServer again.
                    startPushService(context);
                }, 60 * 1000L);
            }
        }
    }

    /**
     * Unbinds by app id alone, whatever the login state; then runs once the server has answered or failed.
     */
    public static void doUnbindToServer(Context context, Runnable then) {
        L.d(TAG, "doUnbindToServer");
        TaskManager.sTheOne.startTask(PushRequest.class, "unbindToServer",
                new Object[]{PUSH_APP_ID},
                WebTaskListener.getDefaultTaskListenerChain().addListener(message -> {
                    // then must not be null, since it is run as soon as the unbind task ends.
                    then.run();
                    return null;
                }), false, false);
    }
}
