/*
 * Registration variant of the login form. It reuses the parent's inputs view and callback, but
 * requests an SMS code for the entered phone and submits the code and password to register. The
 * SMS listener is installed on each resume, and the inputs view refreshes its UI whenever the
 * fragment becomes visible. The policy text is partly colored, and a tap on the prompt opens the
 * policy web page.
 */
package com.evlanix.memo.gui.pages.login.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.phone.ContactInfoManager;
import com.evlanix.android.utils.SpanStringUtils;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.task.RegisterTask;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class RegisterNormallFragment extends LoginNormalFragment {

    @ViewById
    TextView registerPolicyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register_normal, container, false);
        // The @ViewById field is not yet injected during onCreateView, so the view is taken from
        // the new root so it can be styled now.
        registerPolicyTextView = (TextView) root.findViewById(R.id.registerPolicyTextView);
        String registryPolicy = registerPolicyTextView.getText().toString();
        registerPolicyTextView.setText(SpanStringUtils.
                foregroundColorSpan(registryPolicy, registryPolicy.indexOf("《"), registryPolicy.length(), getResources().getColor(R.color.green_color)));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null before views are injected, and in that case no SMS listener is installed on this
        // resume.
        if (viewLoginOrRegisterInputs != null) {
            viewLoginOrRegisterInputs.setOnSendSmsReqListener(onSentOkCallBack -> {
                String userName = viewLoginOrRegisterInputs.getUserNameStr();
                RegisterTask.requestSmsCodeAsync(true, userName, "Registration", new DefaultTaskEndListener() {
                    @Override
                    public void onTaskEnd(Object message) {
                        if (JSONResultObject.getIntRecursive((JSONObject) message, "code", -1) == 0) {
                            if (null != onSentOkCallBack) {
                                onSentOkCallBack.onProcessTaskMessage(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, message));
                            }
                        } else {
                            // Any non-zero code, not only an already registered number, shows the
                            // phone-registered dialog.
                            new BlockIconDialog(R.drawable.phone_registered, R.string.phone_registered).doModal();
                        }
                    }
                });
            });
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (viewLoginOrRegisterInputs != null) {
            // Lets the inputs view refresh its UI each time this fragment becomes visible again,
            // not only on first show.
            viewLoginOrRegisterInputs.updateUis();
        }
    }

    /**
     * Replaces the parent's login with registration and binds it to btnSubmit. On a zero code only
     * the callback is notified.
     */
    @Override
    @Click(R.id.btnSubmit)
    protected void onLoginButtonClicked() {
        if (viewLoginOrRegisterInputs.validateInputs()) {
            final String passwd = viewLoginOrRegisterInputs.getUserPasswdStr();
            final String smsCode = viewLoginOrRegisterInputs.getSmsCodeStr();
            RegisterTask.registerAsync(true, smsCode, passwd, true, new DefaultTaskEndListener() {

                @Override
                public void onTaskEnd(Object message) {
                    if (JSONResultObject.getIntRecursive((JSONObject) message, "code", -1) == 0) {
                        notifyCallBack(new TaskListener.TaskMessage(null, TaskListener.TaskMessage.MSG_TASK_END, message));
                    } else {
                        T.showLong("注册失败!");
                    }
                }
            });
        }
    }

    @Click(R.id.tvPromotText)
    protected void gotoRegisterPolicyPage() {
        // The path is relative, and the web page helper receives it together with the title
        // resource.
        CommonWebViewPageV3.showWebPage(R.string.register_policy,
                "/mobile/docs/registration.html");
    }

    @Override
    protected void updateLoginInfo(String userName) {
        // update phone # to contact mgr
        new ContactInfoManager(getContext()).setSelfPhoneNumber(userName);
    }
}
