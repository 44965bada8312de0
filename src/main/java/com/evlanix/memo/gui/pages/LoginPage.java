/*
 * Provides a login/register page with two child fragments, toggled by a checkbox, plus a WeiXin
 * login path handled through WeiXinLoginManager. Both the fragment callbacks and an
 * existing-account WeiXin result end in onLoginOrRegisterSucceed. That method pops the stack,
 * passes along taskAfterLogin, binds push and records register analytics. A WeiXin result without
 * a user id opens the bind-info page instead. A user who is already logged in when the page
 * resumes is sent straight back.
 */
package com.evlanix.memo.gui.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.utils.ResUtils;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.analytics.UmengAnalyticsEngine;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.CollapsingLayoutParams;
import com.evlanix.memo.gui.pages.login.LoginByWeiXinBindInfoPage;
import com.evlanix.memo.gui.pages.login.LoginByWeiXinBindInfoPage_;
import com.evlanix.memo.gui.pages.login.fragments.LoginNormalFragment;
import com.evlanix.memo.gui.pages.login.fragments.LoginNormalFragment_;
import com.evlanix.memo.gui.pages.login.fragments.RegisterNormallFragment;
import com.evlanix.memo.gui.pages.login.fragments.RegisterNormallFragment_;
import com.evlanix.memo.gui.pages.main.MainPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.weixin.WeiXinInfo;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.wxapi.WeiXinLoginManager;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class LoginPage extends ToolbarPage {
    /**
     * Checked shows the login fragment with the register hint; unchecked shows the register
     * fragment with the login hint.
     */
    @ViewById
    CheckBox loginOrRegisterTextView;
    /**
     * Green-spanned labels, built once in initTipsStr.
     */
    CharSequence registerOrLoginLogin;
    CharSequence registerOrLoginRegister;
    @ColorRes(R.color.green_color)
    int greenColor;

    /**
     * When set to 1, back navigation pops to MainPage_ and resets the flag to 0; any other value
     * uses the default back handling.
     */
    public int mStartFlag = 0;

    private LoginNormalFragment loginNormalFragment;
    private RegisterNormallFragment registerNormallFragment;
    private final WeiXinLoginManager weiXinLoginManager = new WeiXinLoginManager();
    /**
     * Runs after a successful login through popToPage; it is cleared on detach so a stale page is
     * not kept.
     */
    Runnable taskAfterLogin = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // These inherited toolbar fields are set before the view is returned.
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;
        mTitleResId = R.string.login;
        mActionBarLayoutId = R.layout.action_bar_common_white;

        return inflater.inflate(R.layout.fragment_login, container, false);
    }


    @Override
    public void onResumePage(boolean firstVisibility) {
        super.onResumePage(firstVisibility);
        // An already logged-in user leaves the page at once. Fragments and listeners are set up
        // only on first visibility, which avoids adding them twice.
        if (AccountRequest.isLoggedIn()) {
            PageActivity.goPreviousPage();
        } else if (firstVisibility) {
            loadChildFragments();
            initTipsStr();

            if (null != loginOrRegisterTextView) {
                // The initial label matches the login fragment, which loadChildFragments shows
                // first.
                loginOrRegisterTextView.setText(registerOrLoginRegister);
                loginOrRegisterTextView.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) {
                        updatePageTitle(R.string.login);
                        loginOrRegisterTextView.setText(registerOrLoginRegister);
                        showHideFragment(loginNormalFragment);
                    } else {
                        updatePageTitle(R.string.register);
                        loginOrRegisterTextView.setText(registerOrLoginLogin);
                        showHideFragment(registerNormallFragment);
                    }
                });
            }
        }
    }

    private void initTipsStr() {
        if (TextUtils.isEmpty(registerOrLoginRegister)) {
            String t = ResUtils.getString(getSafeActivity(), R.string.register_or_login_tips_register);
            // The span colours the text from the first newline to the end: for "ab\ncd", start 2
            // and end 5 colour "\ncd".
            int indexOfSpanStartPos = t.indexOf("\n");
            int indexOfSpanEndPos = t.length();
            registerOrLoginRegister = SpanStringUtils.foregroundColorSpan(t, indexOfSpanStartPos, indexOfSpanEndPos, greenColor);
        }

        if (TextUtils.isEmpty(registerOrLoginLogin)) {
            String t = ResUtils.getString(getSafeActivity(), R.string.register_or_login_tips_login);
            int indexOfSpanStartPos = t.indexOf("\n");
            int indexOfSpanEndPos = t.length();
            registerOrLoginLogin = SpanStringUtils.foregroundColorSpan(t, indexOfSpanStartPos, indexOfSpanEndPos, greenColor);
        }
    }

    protected void loadChildFragments() {
        // Both fragments are created together, so checking one for null guards both.
        if (null == loginNormalFragment) {
            loginNormalFragment = new LoginNormalFragment_();
            loginNormalFragment.setCallback(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    onLoginOrRegisterSucceed(false);
                }
            });

            registerNormallFragment = new RegisterNormallFragment_();
            registerNormallFragment.setCallback(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    onLoginOrRegisterSucceed(true);
                }
            });

            // Both fragments go into container1, and position 0, the login fragment, is shown
            // first.
            loadMultipleRootFragment(R.id.container1, 0, loginNormalFragment, registerNormallFragment);
        }
    }

    @Override
    public boolean onGoPreviousPage() {
        if (mStartFlag == 1) {
            mStartFlag = 0;
            PageActivity.popToPage(MainPage_.class, false, null);
            return true;
        } else {
            return super.onGoPreviousPage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        taskAfterLogin = null;
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
        weiXinLoginManager.unregister();
    }

    @Override
    public void onAddedToStack() {
        EventBus.getDefault().register(this);
        weiXinLoginManager.register(getSafeActivity(), new DefaultTaskEndListener() {
            @Override
            public void onTaskEnd(Object message) {
                if (message instanceof WeiXinInfo) {
                    // The result is checked on the UI thread after a 300 ms delay.
                    ThreadUtility.postOnUiThreadDelayed(() -> checkWeiXinLoginResult((WeiXinInfo) message), 300L);
                }
            }
        });
    }

    private void checkWeiXinLoginResult(WeiXinInfo message) {
        if (message != null) {
            // A positive user id means an existing account, which logs in and posts a login event.
            // Otherwise the WeiXin info is passed to the bind-info page to complete registration.
            if (message.getUserId() > 0) {//登录
                onLoginOrRegisterSucceed(false);
                EventBus.getDefault().post(new Events.OnAccountLoginEvent(true));
            } else {//注册
                LoginByWeiXinBindInfoPage weiXinBindInfoPage = new LoginByWeiXinBindInfoPage_();
                weiXinBindInfoPage.setWeiXinInfo(message);
                PageActivity.setPage(weiXinBindInfoPage, true, true);
            }
        }
    }

    protected void onLoginOrRegisterSucceed(boolean isRegister) {
        // Pops the stack to LoginPage_ with taskAfterLogin. This is how a caller such as the video
        // page's retry reaches its target.
        PageActivity.popToPage(LoginPage_.class, true, taskAfterLogin);
        PushServiceTask.doBindToServer(getActivity());
        if (isRegister) {
            AnalyticsUtils.getInstance().onEvent(getActivity(), UmengAnalyticsEngine.UmengEvents.REGISTRE, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxRespReceivedEvent(Events.OnLoginByWxReqEvent onLoginByWxReqEvent) {
        // Starts the WeiXin login request when the matching event arrives.
        weiXinLoginManager.loginByWeiXin();
    }

    public void setTaskAfterLogin(Runnable taskAfterLogin) {
        this.taskAfterLogin = taskAfterLogin;
    }

    @Override
    public BarsColor getBarsColor() {
        return new BarsColor(Color.TRANSPARENT, Color.TRANSPARENT);
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public CollapsingLayoutParams getCollapsingLayoutParams() {
        return CollapsingLayoutParams.with(getSafeActivity())
                .isLightStatusBar(false)
                .build();
    }
}
