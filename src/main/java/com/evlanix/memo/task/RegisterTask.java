/*
 * Starts asynchronous AccountRequest calls that request an SMS code and that register with that
 * code and a password. It also supplies a handler that turns registration error codes into
 * dialogs. Registration chains the default listeners, then the optional DefaultRegisterErrHandler,
 * then the caller's callback. The SMS request has no handler of its own.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.net.JSONResultObject;

import org.json.JSONObject;

public class RegisterTask {

    /**
     * phone and type are passed to retrieveSmsCode in that order.
     */
    public static void requestSmsCodeAsync(boolean showProgress, String phone, String type, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(AccountRequest.class)
                .setTaskMethod("retrieveSmsCode")
                .setParams(phone, type)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(callback))
                .build().startTask();
    }

    /**
     * Whatever the flag's name suggests, true installs DefaultRegisterErrHandler and false adds
     * null in its place.
     */
    public static void registerAsync(boolean showProgress, String smsCode, String passwd,
                                     boolean userDefaultLoginErrHandler, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(AccountRequest.class)
                .setTaskMethod("register")
                .setParams(smsCode, passwd)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(userDefaultLoginErrHandler ? new DefaultRegisterErrHandler() : null)
                        .addListener(callback))
                .build().startTask();
    }

    /**
     * An invalid SMS code and a resend code both show the sand-glass invalid-code dialog. A
     * registered phone and invalid characters each get their own dialog. Any code not listed,
     * including CODE_OK and the -1 used when no code is found, shows nothing.
     */
    public static class DefaultRegisterErrHandler extends DefaultTaskEndListener {
        @Override
        public void onTaskEnd(Object message) {
            int code = JSONResultObject.getIntRecursive((JSONObject)message, "code", -1);
            switch(code) {
                case AccountRequest.CODE_INVALID_SMS_CODE:
                case AccountRequest.CODE_SMS_CODE_RESEND:
                    new BlockIconDialog(R.drawable.sand_glass, R.string.invalid_sms_code).doModal();
                    break;
                case AccountRequest.CODE_PHONE_REGISTERED:
                    new BlockIconDialog(R.drawable.phone_registered, R.string.phone_registered).doModal();
                    break;
                case AccountRequest.CODE_INVALID_CHARACTERS:
                    new BlockIconDialog(R.drawable.failed, R.string.invalid_characters).doModal();
                    break;
            }
        }
    }
}
