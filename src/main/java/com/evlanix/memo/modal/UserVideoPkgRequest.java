/*
 * Client calls for user video packages, follow and subscribe actions, and per-user video lists.
 * Every method sends its request through the shared HttpClient and screens the reply the same way.
 * A null response or nonzero code throws ConnectException, except code 2305, which is checked
 * first and throws SessionExpiredException. Parsed lists are adjusted before return: package
 * videos get a back-link to their package, and plain video lists are all marked with the normal
 * access type.
 */
package com.evlanix.memo.modal;

import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.modal.beans.MemoVideoInfo;
import com.evlanix.memo.modal.beans.subscribe.SubscribeStatus;
import com.evlanix.memo.modal.beans.subscribe.SubscriberMomentUserInfo;
import com.evlanix.memo.modal.beans.subscribe.UserVideoPkgInfo;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserVideoPkgRequest {
	public static final String URI_getSubscribeInfoByUserId = "/core/lp/words/video/package/user/getUserPackages";
	public static final String URI_getMomentsUserInfo = "/core/lp/wordsvideo/moments/getMomentsUserInfo";//动态中的 用户信息
	/**
	 * Contains a %s placeholder that followUser fills with the user id, so this string is a
	 * template, not a usable path.
	 */
	public static final String URI_followUser = "/core/lp/wordsvideo/friendsFollow/followUser/%s";//用户关注
    public static final String URI_subscribe = "/core/lp/words_video/subscription/user/subscribe";  //关注语单音像
    public static final String URI_getUserVideos = "/core/lp/words/video/package/user/getUserVideos";  //获取用户的语单音像(根据userId)
    public static final String URI_getFollowedAuthorVideoInfos = "/core/lp/words_video/page/user/getFollowedAuthorVideoInfos";  //获取关注作者的音像
	
	public static final String FUN_getSubscribeInfoByUserId  = "getSubscribeInfoByUserId";
	public static final String FUN_getMomentsUserInfo  = "getMomentsUserInfo";
	public static final String FUN_followUser  = "followUser"; 
    public static final String FUN_getFollowedAuthorVideoInfos  = "getFollowedAuthorVideoInfos";
    public static final String FUN_getUserVideos  = "getUserVideos";
    public static final String FUN_subscribe  = "subscribe";

    /**
     * Loads the packages belonging to userId; here the id travels as a request parameter, whereas
     * followUser puts it in the path.
     */
    static public List<UserVideoPkgInfo>  getSubscribeInfoByUserId( int userId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userId);
		   
		JSONObject result = HttpClient.instance().getJSONObject(URI_getSubscribeInfoByUserId, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_getSubscribeInfoByUserId);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_getSubscribeInfoByUserId);
		}
        // A null list is returned unchanged through the check below.
        List<UserVideoPkgInfo>  list = JSONResultObject.parseJSONArray(result.optJSONArray("result"), UserVideoPkgInfo.class);
       if (list != null){
    	   // Each video in each package is pointed back at its owning package, so a video taken
    	   // from the list still reaches its package; this loop requires getVideos to be non-null
    	   // for every package, or the for-each throws NullPointerException.
    	   for (UserVideoPkgInfo pkgInfo: list){
    		   for (MemoVideoInfo videoInfo :  pkgInfo.getVideos()){
    			   videoInfo.setLocalVideoPkgBean(pkgInfo);
    		   }
    	   }
       }

		return list;
	}
    

    /**
     * Fetches moment user info for userId and maps the result object into SubscriberMomentUserInfo
     * by class.
     */
    static public SubscriberMomentUserInfo  getMomentsUserInfo( int userId) throws Exception {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userId);
		   
		JSONObject result = HttpClient.instance().getJSONObject(URI_getMomentsUserInfo, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_getMomentsUserInfo);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_getMomentsUserInfo);
		}
		// optJSONObject yields null when result is missing or not an object.
		return JSONResultObject.parseJSONObject(result.optJSONObject("result"), SubscriberMomentUserInfo.class);
	}
    
    /**
     * 关注用户
     * @param userId
     * @return
     * @throws Exception
     */
    static public SubscribeStatus  followUser(int userId) throws Exception {
    	 
		// For example, user id 42 gives a path ending in followUser/42; since the id is in the
		// path, no parameter map is sent.
		String requestPath =  String.format(URI_followUser, userId);
		JSONObject result = HttpClient.instance().getJSONObject(requestPath, null, null);
		if (result == null) {
			// The error names the formatted path, id included, rather than the template.
			throw new ConnectException(requestPath);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(requestPath);
		}

		return JSONResultObject.parseJSONObject(result.optJSONObject("result"), SubscribeStatus.class);
	}

	/**
	 * 获取关注作者的音像
	 * @param offset
	 * @param count
	 * @return
	 * @throws Exception
     */
    static public List<MemoVideoInfo>  getFollowedAuthorVideoInfos(int offset, int count) throws Exception {
    	// Offset and count are sent unchecked, so paging bounds are left to the server.
    	HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("offset", offset);
		paramsMap.put("count", count);
		
		JSONObject result = HttpClient.instance().getJSONObject(URI_getFollowedAuthorVideoInfos, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_getFollowedAuthorVideoInfos);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_getFollowedAuthorVideoInfos);
		}
        // Every parsed video is forced to ACCESS_TYPE_NORMAL, replacing whatever value it had
        // after parsing.
        List<MemoVideoInfo>  list = JSONResultObject.parseJSONArray(result.optJSONArray("result"), MemoVideoInfo.class);
        if (list != null){
        	for (MemoVideoInfo videoInfo :list){
        		videoInfo.setAccessType(MemoVideoInfo.ACCESS_TYPE_NORMAL);
        	}
        }
		return list;
	}

	/**
	 * 根据userId 获取 音视频
	 * @param userId
	 * @param offset
     * @param count
	 * @return
     */
	static public List<MemoVideoInfo> getUserVideos(int userId , int offset, int count) throws Exception{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Same paging as getFollowedAuthorVideoInfos, narrowed to the given user's videos.
		paramsMap.put("userId", userId);
		paramsMap.put("offset", offset);
		paramsMap.put("count", count);

		JSONObject result = HttpClient.instance().getJSONObject(URI_getUserVideos, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_getUserVideos);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_getUserVideos);
		}
		List<MemoVideoInfo>  list = JSONResultObject.parseJSONArray(result.optJSONArray("result"), MemoVideoInfo.class);
		if (list != null){
			for (MemoVideoInfo videoInfo: list){
				videoInfo.setAccessType(MemoVideoInfo.ACCESS_TYPE_NORMAL);
			}
		}
		return list;
	}

	/**
	 * 关注音像
	 * @param videoPackageId
	 * @return
     */
	static public JSONObject  subscribe(int videoPackageId) throws Exception{
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("videoPackageId", videoPackageId);

		JSONObject result = HttpClient.instance().getJSONObject(URI_subscribe, paramsMap, null);
		if (result == null) {
			throw new ConnectException(URI_subscribe);
		}
		if (result.optInt("code") == 2305) {
			throw new SessionExpiredException();
		}
		if (result.optInt("code") != 0) {
			throw new ConnectException(URI_subscribe);
		}
		// Returns the whole response envelope, code included, rather than unwrapping result, so
		// callers read any payload themselves.
		return result;
	}
}
