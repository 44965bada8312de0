/*
 * Loads pages in this view and reports page start, progress, finish and error to one optional
 * listener. It also drives a thin horizontal bar pinned at the top. Both the WebViewClient and
 * WebChromeClient callbacks feed the same bar through showProgress, so its visibility depends on
 * the order these callbacks arrive in. showDefaultProgress lets a caller hide the bar while still
 * getting listener callbacks.
 */
package com.evlanix.memo.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 站内网页用的WebView：链接在本View内打开，加载的开始/进度/结束/出错通知
 * {@link OnWebViewLoadStatusListener}，并可在顶部显示一条默认的加载进度条。
 */
public class CommonWebView extends JsEnabledWebView {

    public interface OnWebViewLoadStatusListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadError(String errorMsg);

        /**
         * @param percent 0~100
         */
        void onLoadProgress(float percent);
    }

    private OnWebViewLoadStatusListener onWebViewLoadStatusListener;
    private ProgressBar defaultProgressBar;
    /**
     * Read on every progress update, so changing it mid-load takes effect on the next callback.
     */
    private boolean showDefaultProgress = true;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        defaultProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        defaultProgressBar.setMax(100);
        defaultProgressBar.setVisibility(GONE);
        // Three density-independent pixels, converted to pixels and truncated.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView.LayoutParams takes x and y, so 0,0 pins the bar to the top-left of the page
        // area.
        addView(defaultProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the url itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar to 0 at each page start, so a new navigation never shows the
                // previous page's progress.
                showProgress(0);
                if (onWebViewLoadStatusListener != null) {
                    onWebViewLoadStatusListener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden whether or not it was enabled; the listener still gets
                // onLoadEnd.
                defaultProgressBar.setVisibility(GONE);
                if (onWebViewLoadStatusListener != null) {
                    onWebViewLoadStatusListener.onLoadEnd();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This int-code callback only reports main-page failures; the bar is hidden and
                // the description goes to the listener.
                defaultProgressBar.setVisibility(GONE);
                if (onWebViewLoadStatusListener != null) {
                    onWebViewLoadStatusListener.onLoadError(description);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 is skipped because showProgress would make the bar visible again after
                // onPageFinished hid it; the listener still receives 100.
                if (newProgress < 100) {
                    showProgress(newProgress);
                }
                if (onWebViewLoadStatusListener != null) {
                    // The int progress widens to the listener's float, staying within 0 to 100.
                    onWebViewLoadStatusListener.onLoadProgress(newProgress);
                }
            }
        });
    }

    private void showProgress(int progress) {
        defaultProgressBar.setVisibility(showDefaultProgress ? VISIBLE : GONE);
        defaultProgressBar.setProgress(progress);
    }

    public void setShowDefaultProgress(boolean showDefaultProgress) {
        this.showDefaultProgress = showDefaultProgress;
        // Turning it back on shows nothing until the next page start or progress update.
        if (!showDefaultProgress) {
            defaultProgressBar.setVisibility(GONE);
        }
    }

    public void setOnWebViewLoadStatusListener(OnWebViewLoadStatusListener listener) {
        // Passing null stops the callbacks, since each one checks for null.
        this.onWebViewLoadStatusListener = listener;
    }
}
