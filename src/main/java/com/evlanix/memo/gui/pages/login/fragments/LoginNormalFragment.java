/*
 * Phone and password login form. A click validates the inputs and starts an async login. On a zero
 * code, the user name is saved as the device's own phone number and the result is forwarded to the
 * callback a parent set. Other buttons post a WeiXin login request on the event bus or open the
 * password recovery page. Subclasses reuse the callback path and override the click handler and
 * the update step.
 */
package com.evlanix.memo.gui.pages.login.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.phone.ContactInfoManager;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.personal.FindPasswordPage_;
import com.evlanix.memo.task.LoginTask;
import com.evlanix.memo.view.login.ViewLoginOrRegisterInputs;
import com.evlanix.net.JSONResultObject;

import me.yokeyword.fragmentation.SupportFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EFragment
public class LoginNormalFragment extends SupportFragment {

    @ViewById
    ViewLoginOrRegisterInputs viewLoginOrRegisterInputs;

    /**
     * Optional receiver of successful results. While it is null, success is not reported any
     * further.
     */
    TaskListener callback;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_login_normal, container, false);
    }

    @Click(R.id.tvLogin)
    protected void onLoginButtonClicked() {
        if (viewLoginOrRegisterInputs.validateInputs()) {
            final String userName = viewLoginOrRegisterInputs.getUserNameStr();
            final String passwd = viewLoginOrRegisterInputs.getUserPasswdStr();
            LoginTask.loginAsync(true, userName, passwd, true, new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object message) {
                    // A missing code reads as -1, so only an explicit 0 counts as login success.
                    if (JSONResultObject.getIntRecursive((JSONObject) message, "code", -1) == 0) {
                        // The number is stored before the callback hears of success.
                        updateLoginInfo(userName);
                        notifyCallBack(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, message));
                    } else {
                        T.showLong("登录失败!");
                    }
                }
            });
        }
    }

    @Click(R.id.tvWeiXinLogin)
    protected void onLoginByWeixinClicked() {
        // No page is opened here; whichever subscriber receives this event handles the WeiXin
        // flow.
        EventBus.getDefault().post(new Events.OnLoginByWxReqEvent());
    }

    @Click(R.id.btnForgotPasswd)
    protected void onForgotPasswdClicked() {
        PageActivity.setPage(new FindPasswordPage_(), true, true);
    }

    /**
     * The user name entered in the form is stored as the self phone number.
     */
    protected void updateLoginInfo(String userName) {
        // update phone # to contact mgr
        new ContactInfoManager(getContext()).setSelfPhoneNumber(userName);
    }

    protected void notifyCallBack(TaskListener.TaskMessage message){
        if (callback != null){
            callback.onProcessTaskMessage(message);
        }
    }

    public void setCallback(TaskListener callback){
        this.callback = callback;
    }
}
