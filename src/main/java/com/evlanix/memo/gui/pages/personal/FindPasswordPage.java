/*
 * Lets a user reset a forgotten password with an SMS code. Once views are injected, it wires the
 * input view's send-SMS request to a code request for the entered user name. The reset button
 * submits the code and the new password, and returns to the previous page on success. Both
 * responses are judged by a "code" field read recursively, where a missing field counts as -1 and
 * only 0 means success.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.base.toolbarpage.interfaces.BarsColor;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.task.LoginTask;
import com.evlanix.memo.task.RegisterTask;
import com.evlanix.memo.view.login.ViewLoginOrRegisterInputs;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class FindPasswordPage extends ToolbarPage {
    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Uses the login action bar with a white back image, matching the transparent, immersive
        // bars set below.
        mActionBarLayoutId = R.layout.action_bar_login;
        mLeftImageButtonResourceId = R.drawable.action_bar_left_image_white;
        return inflater.inflate(R.layout.fragment_find_password_v2, container, false);
    }

    @ViewById
    TextView sayHello;
    @Override
    public boolean supportImmersiveMode() {
        return true;
    }

    @Override
    public BarsColor getBarsColor() {
        return BarsColor.TRANSPARENT_BARS;
    }

    /**
     * Runs after the annotated views are injected; the null check skips the wiring if the layout
     * lacks the input view.
     */
    @AfterViews
    protected void updateContent(){


        if(viewLoginOrRegisterInputs!=null){
            viewLoginOrRegisterInputs.setOnSendSmsReqListener(onSentOkCallBack -> {
                final String userName = viewLoginOrRegisterInputs.getUserNameStr();
                // Requests a code of type "Login" for the user name as entered at the moment the
                // request fires.
                RegisterTask.requestSmsCodeAsync(true, userName, "Login", new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object t) {
                        JSONObject jsonObject = (JSONObject) t;
                        int errorCode = JSONResultObject.getIntRecursive(jsonObject, "code", -1);
                        if(errorCode == 0){
                            // On success the input view's callback receives an end message
                            // carrying the response; when the callback is null nothing further
                            // happens.
                            if(onSentOkCallBack!=null){
                                onSentOkCallBack.onProcessTaskMessage(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, jsonObject));
                            }
                        }else if(errorCode == AccountRequest.CODE_INVALID_LOGINNAME){
                            // 手机号未注册
                            BlockIconDialog dlg= new BlockIconDialog(R.drawable.failed, R.string.phone_unregistered);
                            dlg.doModal();
                        }else{
                            // Any other non-zero code, including the -1 default for a missing
                            // field, ends with a generic retry toast.
                            T.showLong("发送短信失败, 请稍后重试!");
                        }

                    }
                });

            });
        }

    }

    @Click(R.id.resetPasswdBtn)
    protected void onResetPassword(){

        // Submits only when the input view accepts its fields; otherwise nothing is sent.
        if(viewLoginOrRegisterInputs.validateInputs()){
            String smsCodeStr = viewLoginOrRegisterInputs.getSmsCodeStr();
            String userPasswdStr= viewLoginOrRegisterInputs.getUserPasswdStr();

            // 使用验证码重置密码
            LoginTask.resetPasswdAsync(
                    true,
                    smsCodeStr,
                    userPasswdStr,
                    true,
                    new DefaultTaskEndListener() {
                        @Override
                        public void onTaskEnd(Object t) {
                            JSONObject jsonObject = (JSONObject) t;
                            int errorCode = JSONResultObject.getIntRecursive(jsonObject, "code", -1);
                            // Only code 0 is handled: the success dialog is shown modally before
                            // leaving, and any other result leaves the page as it was with no
                            // message.
                            if(errorCode == 0){
                               // 设置成功, 返回上一页
                               BlockIconDialog dlg= new BlockIconDialog(R.drawable.ok, R.string.reset_passwd_succeed);
                               dlg.doModal();
                               PageActivity.goPreviousPage();

                            }
                        }
                    });
        }
    }

    @ViewById
    ViewLoginOrRegisterInputs viewLoginOrRegisterInputs;
}
