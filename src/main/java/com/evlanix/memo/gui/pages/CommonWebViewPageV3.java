/*
 * Shows a web page inside a toolbar page and bridges it to native sharing, login and action-bar
 * control. A caller goes through showWebPage, which stores the title and URL on a new instance and
 * pushes it; the first time the page becomes visible, updateContent registers the JavaScript
 * bridges, wires the progress bar and loads the stored URL. Page scripts then call back through
 * the share and login listeners, which store the share info, swap the action bar layout or queue a
 * pending login redirect. EventBus and share-result listeners are registered only while the page
 * is visible, and the WebView is destroyed once the page leaves the stack.
 */
package com.evlanix.memo.gui.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.net.HttpClient;
import com.evlanix.android.utils.ResUtils;
import com.evlanix.android.utils.T;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.broadcast.ShareResultBroadcastReceiver;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.interfaces.js.CommonNativeInterfaces;
import com.evlanix.memo.interfaces.js.NativeShareInterfaces;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.share.ShareInfo;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.task.PendingLoginTask;
import com.evlanix.memo.view.dialogs.ShareAllDialog_;
import com.evlanix.memo.view.dialogs.ShareDialog;
import com.evlanix.memo.view.dialogs.ShareDialog_;
import com.evlanix.memo.view.webview.CommonWebView;
import com.evlanix.memo.view.webview.FullscreenHolder;
import com.evlanix.memo.view.webview.JsEnabledWebView;
import com.evlanix.net.JSONUtility;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment()
public class CommonWebViewPageV3 extends ToolbarPage implements ShareResultBroadcastReceiver.OnShareResultReceivedListener {
    public static final String TAG = CommonWebViewPageV3.class.getCanonicalName();

    @ViewById
    protected WebView webView;

    @ViewById
    protected ViewGroup container;

    @ViewById
    protected ProgressBar progressBar;

    /**
     * Captured in onSetuptActionBar; it stays null until then, so every handler that touches it
     * checks for null first.
     */
    ViewGroup actionBar;

    String titleStr = "";
    String urlString = "";

    /**
     * Read only inside updateContent, so it must be set before the page is first shown to have any
     * effect.
     */
    boolean supportFullScreen = false;

    public static void showWebPage(int titleResId, String urlString) {
        showWebPage(ResUtils.getString(titleResId), urlString);
    }

    public static void showWebPage(String titleStr, String urlString) {
        showWebPage(titleStr, urlString, null);
    }

    /**
     * Runs before the view exists, so webView is still null and setUrlString keeps the URL for
     * updateContent instead of loading it.
     */
    public static void showWebPage(String titleStr, String urlString, RefreshPrePageListLister refreshPrePageListLister) {
        CommonWebViewPageV3 commonWebViewPage = new CommonWebViewPageV3_();
        commonWebViewPage.setTitleString(titleStr);
        commonWebViewPage.setUrlString(urlString);
        commonWebViewPage.setRefreshPrePageListLister(refreshPrePageListLister);
        PageActivity.setPage(commonWebViewPage, true, true);
    }

    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_page_v3, null);
    }

    @Override
    public String onSetupPageTitle() {
        return titleStr;
    }

    /**
     * The stored reference is reused by resetActionBarByShareInfo and the visibility events; if
     * the superclass call throws, the previous reference is kept.
     */
    @Override
    public void onSetuptActionBar(ViewGroup actionBar) {
        try {
            super.onSetuptActionBar(actionBar);
            this.actionBar = actionBar;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title changes only when this page is the current one, so pages further back in the stack
     * keep their own titles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTitle(Events.OnActivityTitleChangedEvent event) {
        if (PageActivity.getCurrentPage() == this)
            setTitleString(event.getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBarVisibilityChanged(Events.OnActionBarVisibilityChangedEvent event) {
        if (actionBar != null) {
            if (event.isShow())
                actionBar.setVisibility(View.VISIBLE);
            else
                actionBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBarVisibilityToggled(Events.OnActionBarVisibilityToggledEvent event) {
        if (actionBar != null) {
            if (actionBar.getVisibility() == View.GONE)
                actionBar.setVisibility(View.VISIBLE);
            else
                actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Calls the optional callback before going back, so the earlier page can refresh while this
     * page is being removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPrePageListEvent(Events.OnRefreshPrePageListEvent event) {
        if (refreshPrePageListLister != null)
            refreshPrePageListLister.refreshPrePageList();
        PageActivity.goPreviousPage(true);
    }

    /**
     * The finally block clears the field even when destroy throws, so every later null check on
     * webView skips the destroyed view.
     */
    protected void destroyWebView() {
        try {
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            webView = null;
        }

    }

    /**
     * With no share info, or info that hasNoType, the common layout is used with no right image
     * (0); otherwise the layout gains a share button, and the action bar is rebuilt in place.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void resetActionBarByShareInfo(ShareInfo shareInfo) {
        boolean hasShareInfo = shareInfo != null && !shareInfo.hasNoType();
        mActionBarLayoutId = hasShareInfo ? R.layout.action_bar_with_right_button : R.layout.action_bar_common;
        mRightImageButtonResourceId = hasShareInfo ? R.drawable.action_bar_right_share : 0;
        onSetuptActionBar(actionBar);
    }

    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        super.onAciontBarRightButtonClicked(v);
        openShareDialog();
    }

    /**
     * The first visibility wires up and loads the page; later resumes first run any queued login
     * task, for example a redirect waiting for the user to come back from the login page.
     */
    @Override
    public void onResumePage(boolean isFirstVisibility) {
        if (isFirstVisibility) {
            updateContent();
        } else {
            PendingLoginTask.execOnceNow();
            if (webView != null)
                webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    /**
     * Registered here and unregistered in onSupportInvisible, so share results and bus events that
     * arrive while the page is hidden are not delivered to it.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ShareResultBroadcastReceiver.addOnShareResultReceivedListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSupportInvisible() {
        ShareResultBroadcastReceiver.removeOnShareResultReceivedListener(this);
        EventBus.getDefault().unregister(this);

    }

    /**
     * The destroy is posted to the UI thread instead of run inline, so it happens after the
     * current removal step finishes.
     */
    @Override
    public void onRemoveFromStack() {
        super.onRemoveFromStack();
        ThreadUtility.postOnUiThreadNonReuse(()->destroyWebView());
    }

    /**
     * Does nothing until a script has supplied share info; info with every type opens the
     * all-platform dialog, otherwise the standard one.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void openShareDialog() {
        if (shareInfo != null) {
            ShareDialog shareDialog;
            if (shareInfo.hasAllType())
                shareDialog = ShareAllDialog_.build(Application.instance());
            else
                shareDialog = ShareDialog_.build(Application.instance());
            shareDialog.setShareInfo(shareInfo);
            shareDialog.doModal();
        }
    }

    /**
     * The bridges are added before loadUrl so that scripts on the first loaded page can already
     * reach them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void updateContent() {
        if (webView != null) {

            NativeShareInterfaces nativeShareInterfaces = new NativeShareInterfaces();
            CommonNativeInterfaces commonNativeInterfaces = new CommonNativeInterfaces();
            nativeShareInterfaces.setNativeShareInterfaceCalledListener(nativeShareInterfaceCallListener);
            commonNativeInterfaces.setOnLoginCalledInterface(onLoginCalledInterface);

            webView.addJavascriptInterface(commonNativeInterfaces, "nativeInterfaces");
            webView.addJavascriptInterface(nativeShareInterfaces, "nativeShareInterface");

            if (webView instanceof CommonWebView) {
                ((CommonWebView) webView).setShowDefaultProgress(false);
            }

            // Wide viewport, overview mode, zoom, file access and a chrome client that can host
            // full-screen custom views such as HTML5 video.
            if (supportFullScreen) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSupportZoom(true);
                webSettings.setLoadWithOverviewMode(true);
                webView.setWebChromeClient(new FullScreenSupportWebClient());
            }

            // Drives the page's own progress bar in place of the view's default one; the float
            // percent is truncated, so 42.7 shows as 42.
            if (webView instanceof CommonWebView) {
                ((CommonWebView) webView).setOnWebViewLoadStatusListener(new CommonWebView.OnWebViewLoadStatusListener() {
                    @Override
                    public void onLoadStart() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadEnd() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadError(String errorMsg) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadProgress(float percent) {
                        progressBar.setProgress((int) (percent));
                    }
                });
            }
            loadUrl(urlString);
        }
    }

    /**
     * Returns true whenever a view exists and the URL is non-empty. If the view already shows the
     * stored URL (compared without case after createUrl), it reloads; otherwise it loads the given
     * URL through createUrl.
     */
    protected boolean loadUrl(String urlString) {
        boolean isLoaded = false;
        if (webView != null && !TextUtils.isEmpty(urlString)) {
            String _url = webView.getUrl();
            String settled_url = HttpClient.createUrl(this.urlString);
            if (!TextUtils.isEmpty(_url) && _url.equalsIgnoreCase(settled_url)) {
                webView.reload();
                Log.d(TAG, "reload");
            } else {
                webView.loadUrl(HttpClient.createUrl(urlString));
                Log.d(TAG, "load url:" + urlString);
            }
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Drops the share button first, because the share info belonged to the page being left.
     * Returns true only when the WebView consumed the back step through its own history.
     */
    @Override
    public boolean onGoPreviousPage() {
        resetActionBarByShareInfo(null);
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * The URL is kept only when it is non-empty and could not be loaded yet, which happens when
     * there is no view. A successful immediate load, or an empty argument, leaves the stored URL
     * empty.
     */
    public void setUrlString(String urlString) {
        if (!TextUtils.isEmpty(urlString) && !loadUrl(urlString)) {
            this.urlString = urlString;
        } else
            this.urlString = "";
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
    }

    /**
     * Silently skipped when there is no view or the view cannot run JavaScript.
     */
    public void callJsFunction(String funName, String... params) {
        if (webView != null && webView instanceof JsEnabledWebView) {
            ((JsEnabledWebView) webView).callJsFunction(funName, params);
        }
    }

    public void setTitleString(String titleStr) {
        this.titleStr = titleStr;
        updatePageTitle(this.titleStr);
    }

    //region native interfaces
    ShareInfo shareInfo;

    /**
     * Both callbacks may arrive off the UI thread, so they post to it. share stores the info and
     * opens the dialog at once; postShare only stores it and shows the share button.
     */
    NativeShareInterfaces.NativeShareInterfaceCallListener nativeShareInterfaceCallListener = new NativeShareInterfaces.NativeShareInterfaceCallListener() {
        @Override
        public void share(final ShareInfo shareInfo) {
            ThreadUtility.postOnUiThreadReuse(() -> {
                CommonWebViewPageV3.this.shareInfo = shareInfo;
                CommonWebViewPageV3.this.openShareDialog();
            });
        }

        @Override
        public void postShare(final ShareInfo shareInfo) {
            ThreadUtility.postOnUiThreadReuse(() -> {
                CommonWebViewPageV3.this.shareInfo = shareInfo;
                CommonWebViewPageV3.this.resetActionBarByShareInfo(shareInfo);
            });
        }
    };

    /**
     * Called when a page script asks for login. A blank or whitespace-only redirectTo queues
     * nothing, but the login check still runs.
     */
    CommonNativeInterfaces.OnLoginCalledInterface onLoginCalledInterface = (redirectTo, redirectToParam, needLogger) ->
            ThreadUtility.postOnUiThreadReuse(() -> {
                if (!TextUtils.isEmpty(redirectTo) && !TextUtils.isEmpty(redirectTo.trim()))
                    PendingLoginTask.addTask(101, () -> {
                        if (AccountRequest.isLoggedIn()) {
                            StringBuilder url = new StringBuilder(redirectTo);
                            if (redirectToParam != null && !TextUtils.isEmpty(redirectToParam.trim()))
                                url.append('?').append(JSONUtility.jsonStringToQueryParamString(redirectToParam));
                            Log.d(TAG, "redirectTo:" + HttpClient.createUrl(url.toString()));
                            CommonWebViewPageV3_.showWebPage(titleStr, HttpClient.createUrl(url.toString()));
                        } else {
                            T.showLong("您取消了登录!");
                        }
                    });
                CheckLoginTask.checkAndJumpToLoginPage(!needLogger, false);
            });

    //endregion

    //region ShareResultBroadcastReceiver.OnShareResultReceivedListener
    @Override
    public void onShareResultReceived(final String platform, final boolean isShareSuccess) {
        // Only pages that supplied a callback name are notified. After 1500 ms the script function
        // receives the platform and "0" on success or "1" on failure.
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getCallBackAfterShare())) {
            ThreadUtility.postOnUiThreadDelayed(() ->
                            CommonWebViewPageV3.this.callJsFunction(shareInfo.getCallBackAfterShare(), platform, isShareSuccess ? "0" : "1")
                    , 1500L);
        }
    }
    //endregion

    RefreshPrePageListLister refreshPrePageListLister;

    public void setRefreshPrePageListLister(RefreshPrePageListLister refreshPrePageListLister) {
        this.refreshPrePageListLister = refreshPrePageListLister;
    }

    public interface RefreshPrePageListLister {
        void refreshPrePageList();
    }

    /**
     * Hosts a full-screen custom view from the page inside container and hides the action bar
     * while it is shown.
     */
    class FullScreenSupportWebClient extends WebChromeClient {
        /**
         * 全屏容器界面
         */
        FullscreenHolder holder;
        WebChromeClient.CustomViewCallback customViewCallback;
        /**
         * 视频放大展示需要的布局参数
         */
        final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        /**
         * Scales the WebView's 0-100 progress by 1000, so 50 becomes 50000 on the activity.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (getSafeActivity() != null)
                getSafeActivity().setProgress(newProgress * 1000);
        }

        /**
         * Only one custom view is hosted at a time; a second request is refused at once through
         * its callback, while the first one keeps the holder.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (getSafeActivity() != null) {
                if (holder != null) {
                    callback.onCustomViewHidden();
                } else {
                    holder = new FullscreenHolder(getSafeActivity());
                    holder.addView(view, COVER_SCREEN_PARAMS);
                    container.addView(holder, COVER_SCREEN_PARAMS);
                    onActionBarVisibilityChanged(new Events.OnActionBarVisibilityChangedEvent(false));
                    customViewCallback = callback;
                }
            }
        }

        /**
         * Does the reverse of onShowCustomView: restores the action bar, removes the holder, then
         * tells the WebView through the saved callback that the view is gone.
         */
        @Override
        public void onHideCustomView() {
            if (holder != null && getSafeActivity() != null) {
                onActionBarVisibilityChanged(new Events.OnActionBarVisibilityChangedEvent(true));
                container.removeView(holder);
                holder = null;
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    }
}
