/*
 * Bridge object whose @JavascriptInterface methods let WebView page scripts read app state: device
 * type, login status, city, cookies, language and whether the action bar is hidden. Scripts can
 * also request actions. Title and action bar requests are posted as EventBus events for whichever
 * subscriber handles them. Login requests go to the OnLoginCalledInterface set by the host, and
 * lesson-note calls are passed each time to a new NativeLessonNoteImpl.
 */
package com.evlanix.memo.interfaces.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evlanix.android.app.Application;
import com.evlanix.android.languageconfig.LanguageUtils;
import com.evlanix.android.utils.HttpUtils;
import com.evlanix.district.DistrictManager;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.interfaces.js.impl.NativeLessonNoteImpl;
import com.evlanix.memo.modal.AccountRequest;

import org.greenrobot.eventbus.EventBus;

public class CommonNativeInterfaces implements NativeLessonNoteInterfaces{

    /**
     * Null until the host sets it; login calls made before then are silently dropped.
     */
    private OnLoginCalledInterface onLoginCalledInterface;

    public interface OnLoginCalledInterface {
        public void onLoginCalled(String redirectTo, String loginPageParam, boolean autoBack);
    }

    public void setOnLoginCalledInterface(OnLoginCalledInterface l) {
        onLoginCalledInterface = l;
    }

    /*
    功能描述：获取用户终端类型
    参数：无
    返回值：String类型，终端类型。Mac：代表macos，iOS：代表iPhone或者iPad，Android：代表安卓手机，其它则是其它终端
    */
    @JavascriptInterface
    public String getDeviceType() {
        // Always reports "Android", one of the values listed above.
        return "Android";
    }

    /*
    功能描述：判断是否已经登录
    参数：无
    返回值：Boolean类型，已经登录时返回true，否则是false
    */
    @JavascriptInterface
    public boolean isLogin() {
        return AccountRequest.isLoggedIn();
    }

    /*
    功能描述：获取当前用户所在的城市ID
    参数：无
    返回值：Int类型，对应到程序内部的城市ID
    */
    @JavascriptInterface
    public int getCurCityId() {
        return DistrictManager.sTheOne.getCurrentCity().getId();
    }

    /*
    功能描述：获取访问服务器所需的cookie
    参数：无
    返回值：String类型，cookie信息
    */
    @JavascriptInterface
    public String getCookieString() {
        return HttpUtils.getCurrentCookieString();
    }

    @JavascriptInterface
    public void openCourseTemplate(int courseTemplateId) {
    }

    /*
    功能描述：跳转到登录页面
    参数：String类型，登录完成后需要重定向的页面地址，
          String类型，请求登录页面时所需的参数值
    返回值：无
     */
    @JavascriptInterface
    public void login(String redirectTo, String loginPageParam) {
       // The two-argument form forwards with autoBack set to false.
       login(redirectTo, loginPageParam, false);
    }

    /*
    功能描述：设置页面标题
    参数：String类型，页面的标题
    返回值：无
    */
    @JavascriptInterface
    public void title(String pageTitle) {
        // Android runs JavascriptInterface methods on a WebView background thread, so this event
        // is posted from that thread. Subscribers that touch views must choose their thread mode
        // to suit.
        EventBus.getDefault().post(new Events.OnActivityTitleChangedEvent(pageTitle));
    }

    /*
    功能描述：显示导航控制条
    参数：无
    返回值：无
    */
    @JavascriptInterface
    public void showNavBar() {
        EventBus.getDefault().post(new Events.OnActionBarVisibilityChangedEvent(true));
    }

    /*
    功能描述：隐藏导航控制条
    参数：无
    返回值：无
    */
    @JavascriptInterface
    public void hideNavBar() {
        EventBus.getDefault().post(new Events.OnActionBarVisibilityChangedEvent(false));
    }

    /*
    功能描述：切换导航控制条显示状态。当导航控制条处于显示状态时，调用本函数会隐藏导航控制条，反之亦然
    参数：无
    返回值：无
    */
    @JavascriptInterface
    public void toggleNavBarShowStatus() {
        // The bridge does not read the current state; the subscriber decides which way to flip the
        // bar.
        EventBus.getDefault().post(new Events.OnActionBarVisibilityToggledEvent());
    }

    /*
    功能描述：判断导航控制条是否处于隐藏中
    参数：无
    返回值：Boolean类型，true：处于隐藏中，false：显示出来了
    */
    @JavascriptInterface
    public boolean isNavBarHidden() {
        Activity activity = Application.getCurrentActivity();
        // Returns false when there is no current activity or it has no action bar, so "not hidden"
        // is reported in those cases.
        return activity != null && activity.getActionBar() != null && !activity.getActionBar().isShowing();
    }

    /*
    功能描述：获取当前程序所处于的语言环境
    参数：无
    返回值：String 类型，对应语言环境的值
    */
    @JavascriptInterface
    public String getAPPLanguage() {
        return LanguageUtils.getCurrentLanguageConfigValue();
    }

    /**
     * 跳转到登录页面，由已设置的OnLoginCalledInterface处理
     * @param redirectTo 登录完成后需要重定向的页面地址，
     * @param loginPageParam 请求登录页面时所需的参数值
     * @param autoBack 传给OnLoginCalledInterface的标志
     */
    @JavascriptInterface
    public void login(String redirectTo, String loginPageParam, boolean autoBack) {
        if (onLoginCalledInterface != null) {
            // All three arguments are passed through unchanged.
            onLoginCalledInterface.onLoginCalled(redirectTo, loginPageParam, autoBack);
        }
    }

    //以下为课程笔记页面js调用方法，以便于绑定词汇视频

    @Override
    @JavascriptInterface
    public void bindVideoTo(String lessonID) {
        // A fresh instance is made on every call, so nothing is kept between calls.
        NativeLessonNoteImpl nativeLessonNote = new NativeLessonNoteImpl();
        nativeLessonNote.bindVideoTo(lessonID);
    }

    @Override
    @JavascriptInterface
    public void refreshPrePageList() {
        // Also a fresh instance per call, with no state shared with bindVideoTo.
        NativeLessonNoteImpl nativeLessonNote = new NativeLessonNoteImpl();
        nativeLessonNote.refreshPrePageList();
    }
}
