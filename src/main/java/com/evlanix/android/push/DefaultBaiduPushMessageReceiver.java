/*
 * Receives the push service callbacks and only writes each one's arguments to the debug log under
 * TAG; the tag-related callbacks have empty bodies. None of the callbacks stores the user or
 * channel ids. Nothing here calls Utils.setBaiduBindInfo, and nothing starts the account binding.
 */
package com.evlanix.android.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

/**
 * 默认的百度推送消息接收器, 只记录日志
 * 请在AndroidManifest.xml的application中注册本类
 */
public class DefaultBaiduPushMessageReceiver extends PushMessageReceiver
{
    /**
     * TAG to Log
     */
    final static String TAG = DefaultBaiduPushMessageReceiver.class.getCanonicalName();


    /**
     * 绑定请求结果的回调函数。
     *
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Logs the code and the app, user, channel and request ids as received; a missing one
        // appears as the text null.
        Log.d(TAG, "[onBind]code:" + String.valueOf(errorCode) + ", appid:" + appid
                + ",userid:" + userId
                + ",channelId:" + channelId
                + ", requestId:" + requestId
                );
    }

    /**
     * 接收透传消息的函数。
     *
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {

        // Both strings are logged verbatim; neither is parsed, so any structured custom content
        // stays unread.
        Log.d(TAG, "[onMessage]message:" + message
                + ",customContentMessage:" + customContentString);
    }

    /**
     * 接收通知点击的函数。
     *
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        // Only logs the click; nothing is opened or started in response.
        Log.d(TAG, "[onNotificationClicked]title:" + title
                + ",desc:" + description
                + ",customContentString:" + customContentString);
    }

    /**
     * Counterpart of onNotificationClicked for arrival; like the other callbacks it only logs.
     */
    @Override
    public void onNotificationArrived(Context context, String title, String desc, String customContentString) {
        Log.d(TAG, "[onNotificationArrived]title:" + title
                + ",desc:" + desc
                + ",customContentString:" + customContentString);
    }

    /**
     * setTags() 的回调函数。
     *
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     *
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Logs only the code and request id; the bind info saved by Utils stays in preferences.
        Log.d(TAG, "[onUnbind]code:" + errorCode + ",requestId:" + requestId);
    }
}
