/*
 * WebView with JavaScript and DOM storage on for every constructor. callJsFunction builds a call
 * expression and runs it, using evaluateJavascript where available and a javascript: url on older
 * systems.
 */
package com.evlanix.memo.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 开启了JavaScript的WebView，可以调用页面里的JS函数。
 */
public class JsEnabledWebView extends WebView {

    public JsEnabledWebView(Context context) {
        super(context);
        init();
    }

    public JsEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default in WebView; pages that use localStorage need it.
        settings.setDomStorageEnabled(true);
    }

    /**
     * 调用页面中的JS函数funName，参数都作为字符串传入。需在UI线程调用。
     */
    public void callJsFunction(String funName, String... params) {
        // funName goes into the script as it is, so it must already be a valid JS expression.
        StringBuilder script = new StringBuilder(funName).append('(');
        // A null varargs array gives an empty call, e.g. "refresh()".
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                // quote()转义引号、反斜杠和换行，得到合法的JS字符串
                script.append(params[i] == null ? "null" : JSONObject.quote(params[i]));
            }
        }
        script.append(')');

        // The result of the script is not wanted, so the callback is null; loadUrl below API 19
        // gives no result at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script.toString(), null);
        } else {
            loadUrl("javascript:" + script);
        }
    }
}
