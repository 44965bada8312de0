/*
 * Lets a signed-in user change their password using an old-password field, a new-password field
 * and a repeat field. Submitting, from the button or the Done key on the last field, first
 * validates the input locally and shows the first error in a dialog. If the input is valid, it
 * calls AccountRequest.updateUserPasswd asynchronously through DataCacheManager, with a listener
 * chain that maps the returned code to a success dialog or an error dialog. Focusing any of the
 * three fields empties it.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskListenerChain;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.net.JSONResultObject;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * @brief : 用户修改密码的Fragment
 */
@EFragment
public class ResetPasswdPage extends ToolbarPage implements View.OnFocusChangeListener {

    @ViewById(R.id.personalCfgResetPwdInputOld)
    protected EditText mOldPwdEditText;

    @ViewById(R.id.personalCfgResetPwdInputNew)
    protected EditText mNewPwdEditText;

    @ViewById(R.id.personalCfgResetPwdReinputNew)
    protected EditText mReNewPwdEditText;

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTitleResId = R.string.person_config_reset_pwd_title;
        return inflater.inflate(R.layout.fragment_reset_password, null);
    }

    @Override
    public void onResumePage(boolean isFirstShown) {
        if (CheckLoginTask.checkAndJumpToLoginPage(true, false)) {

        }
    }

    /**
     * Sends the Done action on the repeat field through the same path as the submit button.
     * Returning false leaves the event unconsumed.
     */
    @EditorAction(R.id.personalCfgResetPwdReinputNew)
    protected boolean OnEditorActionListener(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitChangePasswd();
        }
        return false;
    }

    @Click(R.id.btnSubmit)
    protected void submitChangePasswd() {
        // Resource ids are positive, so -1 means no check failed, and the errResID > 0 test below
        // picks the branch.
        int errResID = -1;

        // Checks run in order and the first match wins. For example, an old password of "abc" with
        // an empty new password reports the new-is-empty error, because the emptiness checks come
        // before the length checks.
        if (mOldPwdEditText.getText().length() == 0) {
            errResID = R.string.person_config_reset_pwd_old_is_empty;
        } else if (mNewPwdEditText.getText().length() == 0) {
            errResID = R.string.person_config_reset_pwd_new_is_empty;
        } else if (mOldPwdEditText.getText().length() < 6) {
            errResID = R.string.person_config_reset_pwd_old_less_than_six;
        } else if (mNewPwdEditText.getText().length() < 6 || mReNewPwdEditText.getText().length() < 6) {
            errResID = R.string.person_config_reset_pwd_new_less_than_six;
        } else if (mNewPwdEditText.getText().toString().equals(mReNewPwdEditText.getText().toString()) == false) {
            errResID = R.string.person_config_reset_pwd_different_of_input;
        }

        if (errResID > 0) {
            BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.failed, errResID);
            blockPopupDialog.doModal();
        } else {
            TaskListenerChain taskListenerChain = new TaskListenerChain();
            // The default web listener is added to the chain before this page's own handler.
            taskListenerChain.addListener(WebTaskListener.sDefault, "onProcessTaskMessage");

            taskListenerChain.addListener(new TaskListener() {

                @Override
                public Object onProcessTaskMessage(TaskMessage message) {

                    // Only the task-end message is handled. Other message types, or a null
                    // message, fall through and return null.
                    if (message != null && message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {

                        // Used when the result is null or the code matches none of the cases
                        // below.
                        int errMsgRedId = R.string.reset_err_unknow;

                        JSONObject result = (JSONObject) message.getMessage();
                        if (result != null) {
                            // A missing code is read as -1.
                            int code = JSONResultObject.getIntRecursive(result, "code", -1);
                            switch (code) {
                                case AccountRequest.CODE_OK:
                                    // On success the page shows a confirmation, clears all three
                                    // fields and navigates back. The early return skips the
                                    // failure dialog below.
                                    BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.ok, R.string.person_config_reset_pwd_success);
                                    blockPopupDialog.doModal();
                                    clearEditText();
                                    PageActivity.goPreviousPage();
                                    return null;
                                case AccountRequest.CODE_INVALID_PASSWORD:
                                    errMsgRedId = R.string.reset_err_wrong_original_passwd;
                                    break;
                                case AccountRequest.CODE_PASSWD_ILLEGAL:
                                    errMsgRedId = R.string.reset_err_wrong_format;
                                    break;
                                default:
                                    break;
                            }

                        }

                        BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.failed, errMsgRedId);
                        blockPopupDialog.doModal();
                    }

                    return null;
                }
            });

            // The argument array passes the new password first and the old one second.
            DataCacheManager.sTheOne.ayncCall(
                    AccountRequest.class, "updateUserPasswd",
                    new Object[] { mNewPwdEditText.getText().toString(), mOldPwdEditText.getText().toString() }, taskListenerChain,
                    "onProcessTaskMessage", -1L, true, false);
        }


    }

    @FocusChange({ R.id.personalCfgResetPwdInputOld, R.id.personalCfgResetPwdInputNew, R.id.personalCfgResetPwdReinputNew })
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any of the three fields is wiped as soon as it gains focus, so re-focusing a field
        // discards what was typed there.
        if (hasFocus && v instanceof EditText) {
            ((EditText) v).setText("");
        }
    }

    private void clearEditText() {
        // Only the first field is null-checked. The three fields are treated as injected together.
        if (mOldPwdEditText != null) {
            mOldPwdEditText.setText("");
            mNewPwdEditText.setText("");
            mReNewPwdEditText.setText("");
        }
    }

}
