/*
 * Sends push-account bind and unbind calls through the shared HttpClient and hands back the JSON
 * response. Both methods build a parameter map and call getJSONObject on a fixed path. They report
 * a server-side failure by returning null rather than throwing, while errors raised by the HTTP
 * call itself still propagate.
 */
package com.evlanix.memo.modal;

import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.util.HashMap;

import org.json.JSONObject;

public class PushRequest {
	public static final String URI_bindToServer = "/pushmessage/account/bind";
	public static final String URI_unbindToServer = "/pushmessage/account/unbind";

	public static final String FUN_bindToServer = "bindToServer";
	public static final String FUN_unbindToServer = "unbindToServer";

	/**
	 * 
	 * @param userId
	 *            推送用户ID
	 * @param channelId
	 *            标识绑定会话的ID
	 * @param deviceType
	 *            设备类型
	 * @param appId
	 *            推送应用ID
	 * @return 成功则返回结果，否则返回 null
	 * @throws Exception
	 */
	public static JSONObject bindToServer(String userId, String channelId, int deviceType, String appId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("user_id", userId);
		paramsMap.put("channel_id", channelId);
		paramsMap.put("device_type", deviceType);
		paramsMap.put("app_id", appId);

		// A response whose code, read through getIntRecursive, is anything but 0 is replaced by
		// null, so callers test for null to learn that the bind failed.
		JSONObject result = HttpClient.instance().getJSONObject(URI_bindToServer, paramsMap, null);
		if (JSONResultObject.getIntRecursive(result, "code", -1) != 0) {
			result = null;
		}
		return result;
	}

	/**
	 * 
	 * @param appId
	 *            推送应用ID
	 * @return 成功则返回结果，否则返回 null
	 * @throws Exception
	 */
	public static JSONObject unbindToServer(String appId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("app_id", appId);

		// Same success rule as binding: only code 0 keeps the response.
		JSONObject result = HttpClient.instance().getJSONObject(URI_unbindToServer, paramsMap, null);
		if (JSONResultObject.getIntRecursive(result, "code", -1) != 0) {
			result = null;
		}
		return result;
	}
}
