/*
 * Static account calls over HttpClient. Each sends a parameter map and throws ConnectException on
 * a null response or on any code outside the set that method accepts; otherwise it returns the raw
 * response so callers can tell the accepted codes apart. The signed-in user is the UserBean that
 * getSelfInfo stores in DataCacheManager, and every property accessor reads that entry. For this
 * reason, successful register, login and SMS reset each call getSelfInfo, and logout clears the
 * cache. Changes in login state are announced with EventBus events.
 */
package com.evlanix.memo.modal;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.app.SessionExpiredException;
import com.evlanix.memo.adapter.loader.NotificationLoader;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.modal.beans.user.UserBean;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRequest {
    public static final String URL_getSelfInfo = "/core/lp/words_video/page/user/getSelfInfo";
    public static final String URL_register = "/user/submitregister";
    /**
     * FUN_getSelfInfo is also the cache key: getSelfInfo stores under it and getCurrentSelfInfo
     * reads from it.
     */
    public static final String FUN_getSelfInfo = "getSelfInfo";
    public static final String FUN_login = "login";
    public static final String FUN_register = "register";
    public static final String FUN_getUserInfoByIds = "getUserInfoById";
    public static final String URI_getUserInfoByIds = "/userinfo/get_user_infos_by_ids";

    public static final String FUN_updateSelfInfo = "updateSelfInfo";
    public static final String URI_updateSelfInfo = "/user/updateself";
    public static final String URI_updateUserPasswd = "/user/resetpwd";

    public static final String FUN_updateUserPasswd = "updateUserPasswd";
    public static final String FUN_retrieveSmsCode = "retrieveSmsCode";

    public static final String FUN_resetPasswordBySms = "resetPasswordBySms";
    public static final String URI_resetPasswordBySms = "/user/reset_password_by_sms";

    public static final String SMS_TYPE_REG = "Registration";
    public static final String SMS_TYPE_LOGIN = "Login";
    public static final String SMS_TYPE_BIND = "BindPhone";


    // 2101	手机号已经注册
    public static final int CODE_PHONE_REGISTERED = 2101;
    // 2460	验证码不匹配
    public static final int CODE_INVALID_SMS_CODE = 2460;
    // 2461	验证码重复发送
    public static final int CODE_SMS_CODE_RESEND = 2461;
    // 用户登录
    // 2303	密码未收到
    public static final int CODE_PASSWD_NOT_RECEIVED = 2303;
    // 2304	登录名错误
    public static final int CODE_INVALID_LOGINNAME = 2304;
    // 2402	登录密码错误
    public static final int CODE_INVALID_PASSWORD = 2402;
    // 101	用户未激活
    public static final int CODE_USER_DISABLED = 101;
    // 2302	密码不合法
    public static final int CODE_PASSWD_ILLEGAL = 2302;
    /**
     * Accepted by updateSelfInfo, which returns the response instead of throwing.
     */
    public static final int CODE_USER_NAME_DUMPLICATED = 3002;

    /**
     * Accepted by both register and updateSelfInfo.
     */
    public static final int CODE_INVALID_CHARACTERS = 1780;

    public static final int CODE_OK = 0;
    /**
     * Evaluates to 7,776,000, which is 90 days counted in seconds; register and login send it as
     * keep_login.
     */
    public static final int KEEP_LOGIN_TIME = 3600*24*90;

    /**
     * 用户登出
     */
    public static void logout() {
        // Posted at once, before any clearing, so listeners learn that logout has begun.
        EventBus.getDefault().post(new Events.OnAccountStartLogingOutEvent());

        // Removing the task before posting it means several logout calls within 300 ms run
        // sLogoutTask only once.
        ThreadUtility.removeRunnableOnUiThread(sLogoutTask);
        ThreadUtility.postOnUiThreadDelayed(sLogoutTask, 300);
    }

    /**
     * Cache clearing and OnAccountLoginEvent(false) run inside the callback given to
     * doUnbindToServer, not right after that call returns.
     */
    static Runnable sLogoutTask = () -> {
        // The server knows whose channel to unbind by the session, so the data goes once the unbind is answered.
        PushServiceTask.doUnbindToServer(Application.instance(), () -> {
            clearAllData();
            EventBus.getDefault().post(new Events.OnAccountLoginEvent(false));
        });
    };

    /**
     * Drops the data cache holding the getSelfInfo result, which isLoggedIn reads, along with HTTP
     * cookies and the notification cache.
     */
    private static void clearAllData() {
        DataCacheManager.sTheOne.clear();
        HttpClient.instance().getCookieStore().clear();
        NotificationLoader.sTheOne.clearCache();
    }

    /**
     * Fetches the current user with refresh=1. On success it caches the parsed UserBean and posts
     * the user's watching time.
     */
    public static UserBean getSelfInfo() throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("with_collecting_account", 1);

        parameterValues.put("refresh", 1);

        JSONObject response = HttpClient.instance().getJSONObject(URL_getSelfInfo, parameterValues, null);
        // Because optInt defaults to -1 here, a response with no code fails. The other methods
        // default to 0, so such a response passes there.
        if (response == null || response.optInt("code", -1) != 0) {
            throw new ConnectException(URL_getSelfInfo);
        }

        UserBean userInfo = JSONResultObject.parseJSONObject(response, "result", UserBean.class);
        DataCacheManager.sTheOne.put(AccountRequest.class, FUN_getSelfInfo, userInfo);

        EventBus.getDefault().post(new Events.OnJPTimerTotalTimedEvent(userInfo.getWatchingTime()));
        return userInfo;
    }

    /***
     * 等级变化后刷新用户信息
     */
    static void refreshSelfInfoWhenLevelChanged() throws Exception {
        getSelfInfo();
        EventBus.getDefault().post(new Events.OnAccountLoginEvent(true));
    }

    public static JSONObject retrieveSmsCode(String smsPhoneNumber, String smsType) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("sms_phone_number", smsPhoneNumber);
        parameterValues.put("sms_auth_type", smsType);

        JSONObject response = HttpClient.instance().getJSONObject("/smsauth/codesend", parameterValues, null);
        if (response == null) {
            throw new ConnectException("/smsauth/codesend");
        }

        int code = response.optInt("code");
        // Codes 2101 and 2304 return normally, so the caller must read the code; for example, a
        // response with code 2101 comes back instead of throwing.
        if ((code == 0) || (code == CODE_PHONE_REGISTERED) || (code == CODE_INVALID_LOGINNAME)) {
            // 请求成功或者手机号已经注册过了
        } else {
            throw new ConnectException("/smsauth/codesend");
        }
        return response;
    }

    public static JSONObject register(String smsAuthCode, String passwd) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("sms_auth_code", smsAuthCode);
        parameterValues.put("password", passwd);
        parameterValues.put("keep_login", KEEP_LOGIN_TIME);

        JSONObject response = HttpClient.instance().postJSONObject(URL_register, parameterValues, null);
        if (response == null) {
            throw new ConnectException(URL_register);
        }

        int code = response.optInt("code");
        // Accepted codes return the response; any other code, for example 2303, throws
        // ConnectException.
        if ((code == 0) || (code == CODE_PHONE_REGISTERED) || (code == CODE_SMS_CODE_RESEND)
                || (code == CODE_INVALID_SMS_CODE) || (code == CODE_INVALID_CHARACTERS)) {
            // 请求成功或者手机号已经注册过了/短信验证码重复发送/验证码不匹配
        } else {
            throw new ConnectException(URL_register);
        }

        // Only code 0 loads the user and posts the login event. If getSelfInfo throws, register
        // throws too, even though the server answered 0.
        if (code == CODE_OK) {
            getSelfInfo();
            EventBus.getDefault().post(new Events.OnAccountLoginEvent(true));
        }
        return response;
    }

    /**
     * The udid argument is sent as login_name; the flow matches register but uses a different set
     * of accepted codes.
     */
    public static JSONObject login(String udid, String passwd) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("login_name", udid);
        parameterValues.put("password", passwd);
        parameterValues.put("keep_login", KEEP_LOGIN_TIME);

        JSONObject response = HttpClient.instance().postJSONObject("/user/auth", parameterValues, null);
        if (response == null) {
            throw new ConnectException("/user/auth");
        }

        int code = response.optInt("code");
        if ((code == 0) || (code == CODE_INVALID_LOGINNAME) || (code == CODE_INVALID_PASSWORD) || (code == CODE_USER_DISABLED)) {
            // 请求成功或者登录名错误/密码错误/用户未激活
        } else {
            throw new ConnectException(URL_register);
        }

        if (code == CODE_OK) {
            getSelfInfo();
            EventBus.getDefault().post(new Events.OnAccountLoginEvent(true));
        }
        return response;
    }

    public static JSONArray getUserInfoById(int id) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        // A single id is sent under the plural key ids.
        parameterValues.put("ids", id);

        JSONObject response = HttpClient.instance().getJSONObject(URI_getUserInfoByIds, parameterValues, null);
        if (response == null) {
            throw new ConnectException(URI_getUserInfoByIds);
        }

        int code = response.optInt("code");
        // Code 2305 becomes SessionExpiredException and any other non-zero code becomes
        // ConnectException; a missing result yields null from optJSONArray.
        if (code == 2305) {
            throw new SessionExpiredException();
        } else if (code != 0) {
            throw new ConnectException(URI_getUserInfoByIds);
        }

        return response.optJSONArray("result");
    }

    /***
     * 更新用户信息
     */
    public static JSONObject updateSelfInfo(HashMap<String, Object> parameterValues) throws Exception {

        JSONObject response = HttpClient.instance().postJSONObject(URI_updateSelfInfo, parameterValues, null);
        if (response == null) {
            throw new ConnectException(URI_updateSelfInfo);
        }
        int code = response.optInt("code");
        if ((code != CODE_OK) // 成功执行
                && (code != CODE_INVALID_CHARACTERS) // 含有非法字符
                && (code != CODE_USER_NAME_DUMPLICATED) // 用户名重复
        ) {
            throw new ConnectException(URI_updateSelfInfo);
        }

        return response;
    }

    /***
     * 重设密码
     */
    public static JSONObject updateUserPasswd(String passwd, String oldPasswd) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("password", passwd);
        parameterValues.put("old_password", oldPasswd);

        JSONObject response = HttpClient.instance().postJSONObject(URI_updateUserPasswd, parameterValues, null);
        if (response == null) {
            throw new ConnectException(URI_updateUserPasswd);
        }

        int code = response.optInt("code");
        // Codes 0, 2302, 2303 and 2402 return the response, and the caller tells success from a
        // rejected password by the code.
        if ((code != CODE_OK)
                && (code != CODE_PASSWD_ILLEGAL)
                && (code != CODE_PASSWD_NOT_RECEIVED)
                && (code != CODE_INVALID_PASSWORD)
        ) {
            throw new ConnectException(URI_updateUserPasswd);
        }

        return response;
    }

    /***
     * 重设密码
     */
    public static JSONObject resetPasswordBySms(String authCode, String newPasswd) throws Exception {
        HashMap<String, Object> parameterValues = new HashMap<String, Object>();
        parameterValues.put("sms_auth_code", authCode);
        parameterValues.put("password", newPasswd);

        JSONObject response = HttpClient.instance().postJSONObject(URI_resetPasswordBySms, parameterValues, null);
        if (response == null) {
            throw new ConnectException(URI_resetPasswordBySms);
        }

        // getIntRecursive defaults to -1, so a response lacking code does not count as success.
        if (JSONResultObject.getIntRecursive(response, "code", -1) == CODE_OK) {
            getSelfInfo();
        }

        return response;
    }

    //========================如下是属性读取===========================

    public static int getCurrentUserID() {
        if (isLoggedIn()) {
            return getCurrentSelfInfo().getId();
        } else {
            return -1;
        }
    }

    /**
     * The isLoggedIn check keeps isMe(-1) false when nobody is logged in.
     */
    public static boolean isMe(int uid) {
        return isLoggedIn() && (getCurrentUserID() == uid);
    }

    public static boolean isLoggedIn() {
        return getCurrentSelfInfo() != null;
    }

    public static String getMobilePhone() {
        final UserBean userBean = getCurrentSelfInfo();

        // Returns an empty string, not null, when logged out.
        return userBean != null ? userBean.getMobilePhone() : "";
    }

    /**
     * Any failure reading the cache, such as no entry or the wrong type, gives null. A cached user
     * whose id is 0 or below also gives null and so counts as logged out.
     */
    public static UserBean getCurrentSelfInfo() {
        try {
            final UserBean userInfo = ((UserBean) DataCacheManager.sTheOne.getCallResult(AccountRequest.class, FUN_getSelfInfo, null).getData());
            return (userInfo.getId() > 0) ? userInfo : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Watching time and VIP level fall back to 0 when logged out.
     */
    public static int getCurrentUserWatchingTime() {
        return isLoggedIn() ? getCurrentSelfInfo().getWatchingTime() : 0;
    }

    public static int getCurrentVipLevel() {
        return isLoggedIn() ? getCurrentSelfInfo().getVipLevel() : 0;
    }
}
