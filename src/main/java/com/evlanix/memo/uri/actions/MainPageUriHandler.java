/*
 * Handles tab-switch URIs by reading the index query parameter and passing it, shifted by one, to
 * CustomerServicesNotificationHandler with the go-main action.
 */
package com.evlanix.memo.uri.actions;

import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.app.Application;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.uri.IUriHandler;

/**
 * 处理App内主页面跳转
 */
public class MainPageUriHandler implements IUriHandler{

    static final String PATH = "/wordsvideo/inapp/tab";

    static final String QUERY_KEY = "index";

    @Override
    public String getHandleAuthority() {
        // The authority comes from an application resource; if it is null or empty, the manager
        // skips registering this handler.
        return (String) Application.getApplication().getResource("com.evlanix.net.hostaddr");
    }

    @Override
    public String getHandlePathString() {
        return PATH;
    }

    @Override
    public void handleUri(Uri uri) {
        try {
            // For index=0 the task receives 1; a missing or non-numeric index throws
            // NumberFormatException, caught below, so nothing happens.
            CustomerServicesNotificationHandler.doTask(CustomerServicesNotificationHandler.CSN_ACTION_GO_MAIN,Integer.parseInt(uri.getQueryParameter(QUERY_KEY)) + 1);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
