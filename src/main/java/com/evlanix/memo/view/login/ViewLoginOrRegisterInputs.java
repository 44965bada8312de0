/*
 * Android form group holding user, password and optional SMS code fields, built from an
 * AndroidAnnotations layout that a generated subclass inflates and binds. Constructor attributes
 * set the SMS-area flag and the hints, and updateContent pushes these into the views once they are
 * bound. Each setter reruns updateContent. The retrieve-code button checks the phone number, then
 * asks the registered listener to send the code and starts a timer on the button when that task
 * ends. validateInputs checks the fields in order and reports the first failure on its field with
 * focus.
 */
package com.evlanix.memo.view.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evlanix.android.gui.AuthCodeTimer;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.phone.ContactInfoManager;
import com.evlanix.android.utils.ResUtils;
import com.evlanix.memo.R;
import com.evlanix.memo.view.Utility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.view_login_or_register_common_inputs_layout)
public class ViewLoginOrRegisterInputs extends FrameLayout implements ILoginOrRegisterInputs {

    @ViewById
    View smsCodeArea, bgLayout;

    @ViewById
    EditText userEditText, passwordEditText, smsCodeEditText;

    @ViewById
    Button retrieveSmsCode;

    @StringRes(R.string.phone)
    String userEditTextHint = "";
    @StringRes(R.string.sms_code)
    String smsCodeEditTextHint = "";
    @StringRes(R.string.passwd)
    String passwordEditTextHint = "";

    /**
     * Defaults to true. When false, the SMS row is hidden, the SMS code is skipped in validation,
     * and the device's own number may prefill the user field.
     */
    boolean hasSmsArea = true;
    /**
     * Optional; when null, tapping the retrieve button sends nothing.
     */
    OnSendSmsReqListener onSendSmsReqListener;

    public ViewLoginOrRegisterInputs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes exist only when inflated from XML. Indexes 0 to 3 of the styleable array
        // supply the SMS flag and the password, SMS and user hints, each falling back to the
        // current field value.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ViewLoginOrRegisterInputs);
            hasSmsArea = styledAttributes.getBoolean(0, true);
            userEditTextHint = ResUtils.getStringByRefIdOrString(styledAttributes, 3, userEditTextHint);
            smsCodeEditTextHint = ResUtils.getStringByRefIdOrString(styledAttributes, 2, smsCodeEditTextHint);
            passwordEditTextHint = ResUtils.getStringByRefIdOrString(styledAttributes, 1, passwordEditTextHint);
            styledAttributes.recycle();
        }
    }

    public ViewLoginOrRegisterInputs(@NonNull Context context) {
        this(context, null);
    }

    public ViewLoginOrRegisterInputs(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @AfterViews
    protected void updateContent() {
        // Views are bound after construction, so setters called earlier return here; binding calls
        // this method again to apply the fields.
        if (smsCodeEditText == null)
            return;
        userEditText.setHint(userEditTextHint);
        smsCodeEditText.setHint(smsCodeEditTextHint);
        passwordEditText.setHint(passwordEditTextHint);
        // Runs on every call, so any setter replaces whatever the user typed with getLastestUser's
        // value.
        userEditText.setText(getLastestUser());
        // Hidden first so the row ends hidden unless hasSmsArea is set.
        smsCodeArea.setVisibility(GONE);
        if (hasSmsArea) {
            smsCodeArea.setVisibility(VISIBLE);
            new AuthCodeTimer(getContext(), retrieveSmsCode, false);
        }
    }

    @Click(R.id.retrieveSmsCode)
    protected void onRetrieveSmsCodeClicked() {
        String phoneNumber = getUserNameStr();
        // Unlike validateInputs, which only needs a non-empty user name, this requires a valid
        // phone number before any request.
        if (!Utility.isValidPhoneNumberString(phoneNumber)) {
            userEditText.setError(ResUtils.getString(R.string.request_correct_phone));
            userEditText.requestFocus();
            return;
        }
        userEditText.setError(null);
        releaseEditFocus();
        if (onSendSmsReqListener != null)
            onSendSmsReqListener.onSendSmsReqListener(new DefaultTaskEndListener() {
                @Override
                public void onTaskEnd(Object obj) {
                    new AuthCodeTimer(ViewLoginOrRegisterInputs.this.getContext(), retrieveSmsCode, true);
                }
            });
    }

    /**
     * Each setter reruns updateContent, which also resets the user field text.
     */
    public void setHasSmsArea(boolean hasSmsArea) {
        this.hasSmsArea = hasSmsArea;
        updateContent();
    }

    public void setUserEditTextHint(String userEditTextHint) {
        this.userEditTextHint = userEditTextHint;
        updateContent();
    }

    public void setSmsCodeEditTextHint(String smsCodeEditTextHint) {
        this.smsCodeEditTextHint = smsCodeEditTextHint;
        updateContent();
    }

    public void setPasswordEditTextHint(String passwordEditTextHint) {
        this.passwordEditTextHint = passwordEditTextHint;
        updateContent();
    }

    public void updateUis() {
        updateContent();
    }

    protected String getLastestUser() {
        ContactInfoManager contactInfoManager = new ContactInfoManager(getContext());
        String userNameFromPhone = contactInfoManager.getSelfPhoneNumber();
        // Prefill applies only when no SMS area is shown; an invalid or missing self number also
        // yields an empty string.
        if (hasSmsArea || !Utility.isValidPhoneNumberString(userNameFromPhone)) {
            userNameFromPhone = "";
        }
        return userNameFromPhone;
    }

    public String getSmsCodeStr() {
        String vcode = smsCodeEditText.getText().toString();
        // Empty input gives an empty string; otherwise surrounding whitespace is trimmed, so later
        // length checks exclude it.
        return TextUtils.isEmpty(vcode) ? "" : vcode.trim();
    }

    public String getUserNameStr() {
        final String userNameStr = userEditText.getText().toString();
        return TextUtils.isEmpty(userNameStr) ? "" : userNameStr.trim();
    }

    public String getUserPasswdStr() {
        final String passwdStr = passwordEditText.getText().toString();
        return TextUtils.isEmpty(passwdStr) ? "" : passwdStr.trim();
    }

    protected void releaseEditFocus() {
        // Moving focus to the background layout takes it off the text fields; does nothing if the
        // layout is absent.
        if (bgLayout != null)
            bgLayout.requestFocus();
    }

    @Override
    public void setOnSendSmsReqListener(OnSendSmsReqListener onSendSmsReqListener) {
        this.onSendSmsReqListener = onSendSmsReqListener;
    }

    public boolean validateInputs() {
        // Checks run in the order user, SMS code, password, and stop at the first failure, which
        // gets the error and focus. For example, with the SMS area shown and code 12345, which is
        // five characters, it returns false and never checks the password.
        boolean requirementSatisfied = false;
        String phoneNumberString = getUserNameStr();
        String passwdStr = getUserPasswdStr();
        String smsCodeStr = getSmsCodeStr();
        if (TextUtils.isEmpty(phoneNumberString)) {
            userEditText.setError(ResUtils.getString(R.string.request_correct_phone));
            userEditText.requestFocus();
        } else {
            userEditText.setError(null);
            if (hasSmsArea) {
                if (TextUtils.isEmpty(smsCodeStr) || smsCodeStr.length() < 6) {
                    smsCodeEditText.setError(ResUtils.getString(R.string.require_least_six_char));
                    smsCodeEditText.requestFocus();
                    return requirementSatisfied;
                } else {
                    smsCodeEditText.setError(null);
                }
            }
            // Length is measured after trimming, so a password typed as " abc12 " counts as five
            // characters and fails.
            if (TextUtils.isEmpty(passwdStr) || passwdStr.length() < 6) {
                passwordEditText.setError(ResUtils.getString(R.string.require_least_six_char));
                passwordEditText.requestFocus();
            } else {
                passwordEditText.setError(null);
                requirementSatisfied = true;
                releaseEditFocus();
            }
        }
        return requirementSatisfied;
    }
}
