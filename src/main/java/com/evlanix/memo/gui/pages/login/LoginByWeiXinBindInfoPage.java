/*
 * Binds the user described by a WeiXinInfo to a phone number. The page greets the user by nickname
 * and lets the inputs view request an SMS code for the entered phone. On submit it sends the SMS
 * code and password to bind. updateContent runs both after views are injected and whenever
 * setWeiXinInfo supplies the info, so the greeting and SMS listener are applied whichever comes
 * last. Server replies are JSON whose code field is 0 on success, and any other code shows the
 * server's message. A successful bind pops back to the login page, then shows a toast, binds the
 * push service and logs an analytics event.
 */
package com.evlanix.memo.gui.pages.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.analytics.UmengAnalyticsEngine;
import com.evlanix.memo.gui.pages.LoginPage_;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.modal.beans.weixin.WeiXinInfo;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.task.WeiXinLoginTask;
import com.evlanix.memo.view.login.ViewLoginOrRegisterInputs;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.json.JSONObject;

/**
 * Description: 输入手机号码和验证码
 */
@EFragment
public class LoginByWeiXinBindInfoPage extends ToolbarPage {
    /**
     * Resource color used to highlight the nickname inside the greeting.
     */
    @ColorRes(R.color.green_color)
    int blueColor;

    @ViewById
    TextView sayHello;
    @ViewById
    ViewLoginOrRegisterInputs viewLoginOrRegisterInputs;

    /**
     * Null until setWeiXinInfo is called, and while it is null the greeting text is left
     * unchanged.
     */
    WeiXinInfo weiXinInfo;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        mActionBarLayoutId = R.layout.action_bar_login;// 透明的Action bar
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;

        return inflater.inflate(R.layout.fragment_login_by_weixin, null);
    }

    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    @AfterViews
    protected void updateContent() {
        // Both checks let this run from setWeiXinInfo before views are injected, or after
        // injection with no info yet. The greeting fills in on whichever call sees both.
        if (weiXinInfo != null && sayHello != null) {
            String welcomeStr = getResById(R.string.welcome, "");
            String userNickName = weiXinInfo.getNickname();
            sayHello.setText(SpanStringUtils.foregroundColorSpan(welcomeStr + userNickName, userNickName, blueColor, true));
        }

        if (viewLoginOrRegisterInputs != null) {
            viewLoginOrRegisterInputs.setOnSendSmsReqListener(onSentOkCallBack -> {
                String phone = viewLoginOrRegisterInputs.getUserNameStr();
                WeiXinLoginTask.sendBindSmsCodeAsync(true, phone, new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        // A reply without code reads as -1 and so counts as failure. Only 0 tells
                        // the inputs view that the code was sent, through the callback it passed
                        // in.
                        if (JSONResultObject.getIntRecursive((JSONObject) message, "code", -1) == 0) {
                            if (null != onSentOkCallBack) {
                                onSentOkCallBack.onProcessTaskMessage(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, message));
                            }
                        } else {
                            T.showLong(JSONResultObject.getStringRecursive((JSONObject) message, "message"));
                        }
                    }
                });
            });
        }
    }

    @Click(R.id.btnSubmit)
    protected void onRegisterClicked() {
        if (viewLoginOrRegisterInputs.validateInputs()) {
            final String smsCode = viewLoginOrRegisterInputs.getSmsCodeStr();
            final String passwd = viewLoginOrRegisterInputs.getUserPasswdStr();
            WeiXinLoginTask.bindBySmsCodeAsync(true, smsCode, passwd, new DefaultTaskEndListener() {

                @Override
                public void onTaskEnd(Object message) {
                    if (JSONResultObject.getIntRecursive((JSONObject) message, "code", -1) == 0) {
                        // Returns to the login page first, then runs the success steps. A non-zero
                        // code leaves this page in place and shows the server's message.
                        PageActivity.popToPage(LoginPage_.class, true, null);
                        processWhenRegisterOk();
                    } else {
                        T.showLong(JSONResultObject.getStringRecursive((JSONObject) message, "message"));
                    }
                }
            });
        }
    }

    // 当注册成功后执行
    protected void processWhenRegisterOk() {
        // Called only after a zero code from the bind request.
        T.showLong("绑定成功!");
        // 向服务器绑定推送服务
        PushServiceTask.doBindToServer(getActivity());

        // analysis
        AnalyticsUtils.getInstance().onEvent(getActivity(),
                UmengAnalyticsEngine.UmengEvents.REGISTRE, null);
    }

    /**
     * Stores the info and reapplies the greeting and SMS listener at once, so callers may set it
     * before or after the views exist.
     */
    public void setWeiXinInfo(WeiXinInfo weiXinInfo) {
        this.weiXinInfo = weiXinInfo;
        updateContent();
    }
}
