/*
 * Feedback form with a phone field and a description field. The phone field is filled from the
 * account while logged in. Submitting checks that the trimmed description is not empty, then sends
 * the text and phone on a background thread through a synchronous cached call while a progress
 * window shows. A result code of 0 shows a success toast and returns to the previous page one
 * second later; any other code shows a failure toast.
 */
package com.evlanix.memo.gui.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.SuggestionRequest;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class SuggestionPage extends ToolbarPage {

	@ViewById
	EditText mobile;

	@ViewById
	EditText suggestionDesc;

	@SuppressLint("InflateParams")
	@Override
	public View onCreatePageView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		// The title resource is set here, before the view is inflated.
		mTitleResId = R.string.suggestion_title;
		return layoutinflater.inflate(R.layout.fragment_suggestion, null);
	}

	@Override
	public void onResumePage(boolean firstVisibility) {
		super.onResumePage(firstVisibility);

		// Runs on every resume, so a logged-in user's phone replaces whatever was typed in the
		// field.
		if (mobile != null && AccountRequest.isLoggedIn()) {
			mobile.setText(AccountRequest.getCurrentSelfInfo().getMobilePhone());
		}
	}

	@Click(R.id.submittBtn)
	protected void doSubmitSuggestion() {
		// The text is trimmed first, so whitespace-only input counts as empty and is never sent.
		if (TextUtils.isEmpty(getSuggestionContent()))
			T.showLong(R.string.suggestion_submit_err_empty_content);
		else
			submitSuggestion(getSuggestionContent(),getMobile());
	}

	/**
	 * A missing view yields "" rather than null.
	 */
	private String getMobile() {
		return mobile == null ? "" : mobile.getText().toString().trim();
	}

	private String getSuggestionContent() {
		return suggestionDesc == null ? "" : suggestionDesc.getText().toString().trim();
	}

	/**
	 * Runs off the UI thread because syncCall blocks. A null result or null data hides the
	 * progress window without showing any message.
	 */
	@Background
	protected void submitSuggestion( String content, String mobile) {
		ProgressWindowHelper.showProgressWindow();
		DataCacheManager.Result result = DataCacheManager.sTheOne.syncCall(SuggestionRequest.class, "submitSuggestion", new Object[]{content,mobile}, WebTaskListener.sDefault, "onProcessTaskMessage", -1L, false, true);
		ProgressWindowHelper.hideProgressWindow();
		if (result != null) {
			if (result.getData() != null) {
				// The data is unboxed as an int status code, and only 0 means success.
				int code = (int)result.getData();
				if(code == 0) {
					T.showLong(R.string.suggestion_submit_ok);
					goBack();
				} else {
					T.showLong(R.string.suggestion_submit_failed);
				}
			}
		}
	}

	/**
	 * Runs on the UI thread 1000 ms after it is called, then leaves for the previous page.
	 */
	@UiThread(delay = 1000)
	protected void goBack() {
		PageActivity.goPreviousPage();
	}
}
