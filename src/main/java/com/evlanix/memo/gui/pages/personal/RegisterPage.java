/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits the code
 * and a password. Button clicks run field checks, then start background AccountRequest tasks whose
 * results come back to onSmsMessage or onRegisterMessage, named by string in each startUiSafeTask
 * call, so those methods must keep their public names and signatures. The callbacks read the
 * server's JSON code to show a dialog, restart the SMS timer or leave the page, and pass any
 * message they do not handle to the default web task listener.
 */
package com.evlanix.memo.gui.pages.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanix.android.analytics.AnalyticsUtils;
import com.evlanix.android.gui.AuthCodeTimer;
import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.page.ActionBarPage;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.TaskManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.phone.ContactInfoManager;
import com.evlanix.memo.R;
import com.evlanix.memo.analytics.UmengAnalyticsEngine;
import com.evlanix.memo.gui.pages.CommonWebViewPageV3;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.task.PushServiceTask;
import com.evlanix.memo.view.Utility;

import org.json.JSONObject;

public class RegisterPage extends ActionBarPage {
	EditText mPhoneEdit = null;
	EditText mSmsCodeEdit = null;
	Button mSmsButton = null;
	TextView mRegisterPolicyTextView;
	View mRootView = null;

	@Override
	public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_register, container,
				false);
		mPhoneEdit = (EditText) mRootView.findViewById(R.id.phone_edit);
		mSmsCodeEdit = (EditText) mRootView.findViewById(R.id.sms_code_edit);
		mSmsButton = (Button) mRootView
				.findViewById(R.id.retrieve_sms_code_button);

		mRegisterPolicyTextView = (TextView) mRootView
				.findViewById(R.id.registerPolicy);
		mRegisterPolicyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoRegisterPolicyPage();
			}
		});

		mSmsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRetrieveSmsCode();
			}
		});

		// The SMS button gets an AuthCodeTimer built with false here; onSmsMessage builds another
		// with true once the server accepts a code request.
		new AuthCodeTimer(getSafeActivity(), mSmsButton, false);

		Button regButton = (Button) mRootView.findViewById(R.id.submit_button);
		regButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRegister();
			}
		});

		mTitleResId = R.string.register_page_title;

		return mRootView;
	}

	protected void gotoRegisterPolicyPage() {
		CommonWebViewPageV3.showWebPage(R.string.register_policy,
				"/mobile/docs/registration.html");

	}

	/**
	 * Checks fields in the order phone, SMS code, password and stops at the first failure, marking
	 * and focusing that field; a field's error is cleared only once it passes. Only the phone is
	 * trimmed, so an SMS code of " 12345" has length 6 and passes, while "12345" fails.
	 */
	protected void onRegister() {

		String phone = mPhoneEdit.getText().toString().trim();
		if (!Utility.isValidPhoneNumberString(phone)) {
			mPhoneEdit.setError(getResById(R.string.request_correct_phone, ""));
			mPhoneEdit.requestFocus();
			return;
		}

		mPhoneEdit.setError(null);

		String smsCode = mSmsCodeEdit.getText().toString();
		if (smsCode.length() < 6) {
			mSmsCodeEdit.setError(getResById(R.string.require_least_six_char,
					""));
			mSmsCodeEdit.requestFocus();
			return;
		}

		mSmsCodeEdit.setError(null);

		TextView passwordEdit = (TextView) mRootView
				.findViewById(R.id.password_edit);
		String password = passwordEdit.getText().toString();
		if (password.length() < 6) {
			passwordEdit.setError(getResById(R.string.require_least_six_char, ""));
			passwordEdit.requestFocus();
			return;
		}

		passwordEdit.setError(null);

		// Messages from this task are delivered by name to onRegisterMessage.
		TaskManager.sTheOne.startUiSafeTask(AccountRequest.class, "register",
				new Object[] { smsCode, password }, this, "onRegisterMessage",
				true);

	}

	protected void onRetrieveSmsCode() {

		String phone = mPhoneEdit.getText().toString().trim();
		if (!Utility.isValidPhoneNumberString(phone)) {
			mPhoneEdit.setError(getResById(R.string.request_correct_phone, ""));
			mPhoneEdit.requestFocus();
			return;
		}

		mPhoneEdit.setError(null);

		// The trimmed number is stored as the device's own phone number before the code request is
		// sent.
		ContactInfoManager mContactInfo = new ContactInfoManager(
				getSafeActivity());
		mContactInfo.setSelfPhoneNumber(mPhoneEdit.getText().toString().trim());

		TaskManager.sTheOne.startUiSafeTask(AccountRequest.class, "retrieveSmsCode",
				new Object[] { phone, "Registration" }, this, "onSmsMessage",
				true);
	}

	/**
	 * Only a task-end message is handled here: code 0 restarts the countdown on the SMS button,
	 * while any other code is shown as the phone-registered dialog. Other message types go to the
	 * default listener, whose return value is passed back; handled cases return null.
	 */
	public Object onSmsMessage(TaskListener.TaskMessage message) {

		Object result = null;
		if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {
			JSONObject json = (JSONObject) message.getMessage();
			if (json.optInt("code") == 0) {
				AuthCodeTimer mAuthCodeTimer = new AuthCodeTimer(getSafeActivity(),
						mSmsButton, true);
				//next to register, wait for user input authentication code
			} else {
				BlockIconDialog dlg = new BlockIconDialog(
						R.drawable.phone_registered,
						R.string.phone_registered);
				dlg.doModal();
			}
		} else {
			result = WebTaskListener.sDefault.onProcessTaskMessage(message);
		}

		return result;
	}

	public Object onRegisterMessage(TaskListener.TaskMessage message) {

		Object result = null;
		if (message.getMessageType() == TaskListener.TaskMessage.MSG_TASK_END) {

			JSONObject json = (JSONObject) message.getMessage();
			// Known codes each show a dialog or finish registration; any other code, including the
			// 0 that optInt gives for a missing "code" key unless 0 matches a listed constant,
			// goes to the default listener.
			switch (json.optInt("code")) {
			case AccountRequest.CODE_OK:
				// 注册成功返回
				PageActivity.goPreviousPage();
				PushServiceTask.doBindToServer(getSafeActivity());
				AnalyticsUtils.getInstance().onEvent(getSafeActivity(),
						UmengAnalyticsEngine.UmengEvents.REGISTRE, null);
				break;
			case AccountRequest.CODE_PHONE_REGISTERED:
				// 手机已经被注册 Occupied
				BlockIconDialog dlg = new BlockIconDialog(
						R.drawable.phone_registered,
						R.string.phone_registered);
				dlg.doModal();
				break;
			case AccountRequest.CODE_INVALID_SMS_CODE:
			// An invalid code and a resend request share the same hourglass dialog.
			case AccountRequest.CODE_SMS_CODE_RESEND:
				BlockIconDialog smsdlg = new BlockIconDialog(
						R.drawable.sand_glass,
						R.string.invalid_sms_code);
				smsdlg.doModal();
				break;
			case AccountRequest.CODE_INVALID_CHARACTERS:
				BlockIconDialog punc = new BlockIconDialog(
						R.drawable.failed,
						R.string.invalid_characters);
				punc.doModal();
				break;
			default:
				result = WebTaskListener.sDefault
						.onProcessTaskMessage(message);
				break;

			}
		} else {
			result = WebTaskListener.sDefault.onProcessTaskMessage(message);
		}

		return result;
	}

}
