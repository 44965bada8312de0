/*
 * Receives push-service callbacks and routes them into the app. A clicked notification opens
 * MainActivity with its custom content as an extra. An arriving one is parsed by
 * NotificationLoader only while an activity is running. A bind result updates the stored channel
 * and user ids and then binds to the server. Plain messages are only logged.
 */
package com.evlanix.memo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.push.DefaultBaiduPushMessageReceiver;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.utils.L;

public class PushService extends DefaultBaiduPushMessageReceiver {
	static final String TAG = "PushService"; 
	  @Override 
	  public void onNotificationClicked(Context context, 
	                                    String title, 
	                                    String content, 
	                                    String customContentString) { 
	 
	      Intent intent = new Intent();
	      // 设置打开的Activity是哪一个。
	      intent.setClass(context.getApplicationContext(), MainActivity.class);
	      // SINGLE_TOP reuses MainActivity when it is already on top, so the intent arrives
	      // through onNewIntent; NEW_TASK, since this starts from the application context.
	      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	      // 传递消息的内容。
	      intent.putExtra("Notify_Conent",customContentString);
	      // Logs the content, but only customContentString is passed on to the activity.
	      L.d(TAG, "[onNotificationClicked]" + content);

	      context.getApplicationContext().startActivity(intent);
	  } 
	 
	  @Override 
	  public void onNotificationArrived(Context context, 
	                                      String title, String desc, 
	                                      String customContentString) { 
	      L.d(TAG, "[onNotificationArrived]" + title + "," + desc + "," + customContentString);
	      // Arrivals while no activity is running, or with a null context, are only logged.
	      if(MemoApplication.isCurrentActivityRunning() && context != null){
			  NotificationLoader.sTheOne.parsePushedNotifications(title,desc,customContentString,false);
	      }
	  } 
	 
	  @Override 
	  public void onBind(Context context, int errorCode, String appId, 
	                          String userId, String channelId, String requestId) { 
	      String responseString = "[onBind]code:" + errorCode + ", appid:" + appId 
	                      + ",userid:" + userId + ",channelId:" + channelId + ", requestId:" + requestId; 
	      L.d(TAG,responseString);
	      // A stored id is rewritten only after a successful bind, when it is missing or differs,
	      // ignoring case.
	      String backChannel =  PreferenceUtil.getStringByKey(PushServiceTask.PUSH_CHANEL_ID_KEY);
	      // For example, a stored abc with a reported ABC leaves abc in place, while a reported
	      // abd replaces it.
	      if(errorCode == 0 && (TextUtils.isEmpty(backChannel) || !backChannel.equalsIgnoreCase(channelId))){
	    	  PreferenceUtil.putString(PushServiceTask.PUSH_CHANEL_ID_KEY, channelId);
	      }
	      
	      String baiduUserId =  PreferenceUtil.getStringByKey(PushServiceTask.PUSH_USER_ID_KEY);
	      // The user id follows the same rule as the channel id above.
	      if(errorCode == 0 && (TextUtils.isEmpty(baiduUserId) || !baiduUserId.equalsIgnoreCase(userId))){
	    	  PreferenceUtil.putString(PushServiceTask.PUSH_USER_ID_KEY, userId);
	      }
	      
		 // Runs on every bind callback, including failed ones with a non-zero code, after the ids
		 // have been stored.
		 PushServiceTask.doBindToServer(context);
	  } 
	 
	  @Override 
	  public void onMessage(Context context, String message, 
	                              String customContentString) { 
	      String messageString = "[onMessage]message:" + message + ",customContentMessage:" + customContentString;
	      // No handling beyond the log line.
	      L.d(TAG, messageString);

	  }
}
