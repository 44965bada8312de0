/*
 * Contract for a login or register form: it exposes the user name, password and SMS code entries,
 * validates them, and passes SMS send requests, with a task listener, to a callback.
 */
package com.evlanix.memo.view.login;

import com.evlanix.android.gui.task.TaskListener;

public interface ILoginOrRegisterInputs {
    String getSmsCodeStr();

    String getUserNameStr();

    String getUserPasswdStr();

    boolean validateInputs();

    void setOnSendSmsReqListener(OnSendSmsReqListener onSendSmsReqListener);

    interface OnSendSmsReqListener {
        void onSendSmsReqListener(TaskListener listener);
    }
}
