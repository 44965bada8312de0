/*
 * Starts asynchronous account calls for login and for password reset by SMS code. It also supplies
 * handlers that turn the server's reply code into a dialog or a toast. Each entry point builds an
 * AsyncWebTask that calls a named AccountRequest method with the given parameters. Its listener
 * chain starts with the default listeners, then the optional default handler, then the caller's
 * callback. Each handler reads the integer "code" field from the JSON reply and chooses one kind
 * of feedback per code, showing nothing on CODE_OK.
 */
package com.evlanix.memo.task;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.net.JSONResultObject;

import org.json.JSONObject;

public class LoginTask {

    /**
     * The user name and password go to login in that order. When userDefaultLoginErrHandler is
     * false, null is added in place of DefaultLoginErrHandler.
     */
    public static void loginAsync(boolean showProgress, String useName, String passwd,
                                  boolean userDefaultLoginErrHandler,
                                  TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(AccountRequest.class)
                .setTaskMethod("login")
                .setParams(useName, passwd)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(userDefaultLoginErrHandler ? new DefaultLoginErrHandler() : null)
                        .addListener(callback))
                .build().startTask();
    }

    public static void resetPasswdAsync(boolean showProgress, String smsCode, String passwd,
                                        boolean userDefaultErrHandler, TaskListener callback) {
        new AsyncWebTask.Builder()
                .setTask(AccountRequest.class)
                .setTaskMethod("resetPasswordBySms")
                .setParams(smsCode, passwd)
                .setShowProgress(showProgress)
                .setListener(WebTaskListener.getDefaultTaskListenerChain()
                        .addListener(userDefaultErrHandler ? new DefaultResetPasswdErrHandler() : null)
                        .addListener(callback))
                .build().startTask();
    }

    /**
     * An invalid SMS code shows the sand-glass dialog and CODE_OK shows nothing. Every other code
     * gets a long retry toast, and a reply with no code is read as -1.
     */
    public static class DefaultResetPasswdErrHandler extends DefaultTaskEndListener {
        @Override
        public void onTaskEnd(Object message) {
            int code = JSONResultObject.getIntRecursive((JSONObject)message, "code", -1);
            switch(code) {
                case AccountRequest.CODE_INVALID_SMS_CODE:
                    new BlockIconDialog(R.drawable.sand_glass, R.string.invalid_sms_code).doModal();
                    break;
                case AccountRequest.CODE_OK:
                    break;
                default:
                    T.showLong("重置密码失败, 请稍后重试!");
                    break;
            }
        }
    }

    public static class DefaultLoginErrHandler extends DefaultTaskEndListener {

        @Override
        public void onTaskEnd(Object message) {

            // The message is cast to JSONObject, so any other message type throws
            // ClassCastException here.
            int code = JSONResultObject.getIntRecursive((JSONObject)message, "code", -1);
            // An unknown login name and a disabled user share the account icon with different
            // texts. A wrong password shows the lock icon. Any code not listed falls to the long
            // retry toast.
            switch(code) {
                case AccountRequest.CODE_INVALID_LOGINNAME:
                    new BlockIconDialog(R.drawable.error_account, R.string.account_not_exist).doModal();
                    break;
                case AccountRequest.CODE_USER_DISABLED:
                    new BlockIconDialog(R.drawable.error_account, R.string.account_disabled).doModal();
                    break;
                case AccountRequest.CODE_INVALID_PASSWORD:
                    new BlockIconDialog(R.drawable.error_lock, R.string.password_wrong).doModal();
                    break;
                case AccountRequest.CODE_OK:
                    break;
                default:
                    T.showLong("登录失败, 请稍后重试!");
                    break;
            }
        }
    }

}
