/*
 * Modal notice dialog showing an optional title, a web page loaded from a URL, an optional check
 * box and a confirm button. The title and check-box text each come from a string or a string
 * resource id; a non-empty string wins. When a store key is given, the box state is read from and
 * written to BasicStorage under that key as 1 or 0. With no key, the box is hidden. onCreate
 * builds the content view and then sizes the window to the full width.
 */
package com.evlanix.memo.view.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.net.HttpClient;
import com.evlanix.app.BasicStorage;
import com.evlanix.app.BasicStorageFactory;
import com.evlanix.memo.R;

public class WebViewNoticePopupDialog extends BlockDialog implements CompoundButton.OnCheckedChangeListener {
    private static final int sNotShowNextTimeStrResId = R.string.not_show_next_time;
    protected int mLayoutId = R.layout.dialog_web_view_notices;
    /**
     * -1 means no resource; the getters treat any negative id as unset.
     */
    protected int mTitleStrResId = -1;
    protected int mCheckBoxStrResId = -1;
    protected String mTitleString;
    protected String mCheckBoxString;
    protected String mContentUrlString;
    protected String mKeyString;

    protected TextView mTitleTextView;
    protected ProgressBar mLoadingProgressBar;
    protected WebView mContentWebView;
    protected CheckBox mCheckBox;
    protected ScrollView mContentScrollView;

    public WebViewNoticePopupDialog(int titleResStrID, String contentUrl) {
        mTitleStrResId = titleResStrID;
        mContentUrlString = contentUrl;
    }

    public WebViewNoticePopupDialog(String titleString, String contentUrl) {
        mTitleString = titleString;
        mContentUrlString = contentUrl;
    }

    /**
     * Only the content URL is set. The title resolves to empty and is hidden, and the check box is
     * hidden because there is no key.
     */
    public WebViewNoticePopupDialog(String contentString) {
        mContentUrlString = contentString;
    }

    public WebViewNoticePopupDialog(String titleString, String contentUrl, String checkBoxString, String storeKeyString) {
        mTitleString = titleString;
        mContentUrlString = contentUrl;
        mCheckBoxString = checkBoxString;
        mKeyString = storeKeyString;
    }

    public WebViewNoticePopupDialog(int titleResStrID, String contentUrl, int checkBoxStrResID, String storeKeyString) {
        mTitleStrResId = titleResStrID;
        mContentUrlString = contentUrl;
        mCheckBoxStrResId = checkBoxStrResID;
        mKeyString = storeKeyString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is removed before any content is set, since Android rejects
        // requestWindowFeature after setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        View v = onCreateView(savedInstanceState);
        if (v != null) {
            mDialog.setContentView(v);
        }
        // Applied after the content is set, so the width fills the screen while the height follows
        // the content.
        mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(mParent);
        View view = inflater.inflate(mLayoutId, null);
        mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        mContentWebView = (WebView) view.findViewById(R.id.contentWebView);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        mContentScrollView = (ScrollView) view.findViewById(R.id.contentScrollView);

        // The listener is attached before updateUIs. When updateCheckStatus checks the box from
        // storage, the listener fires and writes the same 1 back.
        mCheckBox.setOnCheckedChangeListener(this);
        view.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endModal(-1); 
            } 
        });
        updateUIs();
        return view;
    }

    private void updateUIs() {
        setupTitleView(getTitleString());
        setupContentView(getContentString());
        setupCheckBox(getCheckBoxString());
        updateCheckStatus();
    }

    private void updateCheckStatus() {
        BasicStorage storage = BasicStorageFactory.instance().getStorage();
        // Defaults to 0 when nothing is stored, so the box starts unchecked; only a stored 1
        // checks it.
        long status = storage.getLong(getStoreKeyString(), 0L);
        mCheckBox.setChecked(status == 1);
    }

    public String getStoreKeyString() {
        return mKeyString;
    }

    private void setupCheckBox(String checkBoxString) {
        if (TextUtils.isEmpty(getStoreKeyString())) {
            mCheckBox.setVisibility(View.GONE);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
            // Falls back to the sNotShowNextTimeStrResId resource when neither text nor resource
            // id was supplied.
            checkBoxString = TextUtils.isEmpty(checkBoxString) ? mParent.getString(sNotShowNextTimeStrResId): checkBoxString;
            mCheckBox.setText(checkBoxString);
        }
    }

    private String getCheckBoxString() {
        // The order is a non-empty string, else a resource id of zero or above, else "". For
        // example, a null string with id -1 gives "".
        return TextUtils.isEmpty(mCheckBoxString) ? (mCheckBoxStrResId < 0) ? "" : mParent.getString(mCheckBoxStrResId): mCheckBoxString;
    }

    private void setupContentView(final String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            mContentScrollView.setVisibility(View.GONE);
        } else {
            mContentScrollView.setVisibility(View.VISIBLE);
            mContentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar is hidden only when the finished page's URL equals the
                    // content URL, ignoring case.
                    if (contentUrl.equalsIgnoreCase(url)) {
                        hideProgressBar(); 
                    } 
                } 
            });
            mContentWebView.loadUrl(contentUrl);
        } 
    }

    protected void hideProgressBar() {
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.GONE); 
        }
    }

    private void setupTitleView(String titleString) {
        if (TextUtils.isEmpty(titleString)) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(titleString);
        }
    }

    private String getContentString() {
        // The stored URL goes through HttpClient.createUrl, and setupContentView hides the content
        // area when the result is empty.
        return HttpClient.createUrl(mContentUrlString);
    }

    private String getTitleString() {
        return TextUtils.isEmpty(mTitleString) ? (mTitleStrResId < 0) ? "" : mParent.getString(mTitleStrResId): mTitleString;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BasicStorage storage = BasicStorageFactory.instance().getStorage();
        // Stores 1 when checked and 0 when unchecked under the store key; these are the values
        // updateCheckStatus reads back.
        storage.put(getStoreKeyString(), Long.valueOf(isChecked ? "1": "0").longValue());
    }

}
