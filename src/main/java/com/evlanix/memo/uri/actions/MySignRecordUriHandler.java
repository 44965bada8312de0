/*
 * Handles sign-record URIs by starting the go-sign-record task; the URI's query is not read and
 * the second argument is always 0.
 */
package com.evlanix.memo.uri.actions;

import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evlanix.app.Application;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.uri.IUriHandler;

/**
 * 处理App内签到记录页面跳转
 */
public class MySignRecordUriHandler implements IUriHandler {

    static final String PATH = "/wordsvideo/inapp/signrecord";

    @Override
    public String getHandleAuthority() {
        // Same resource lookup as the other two handlers, so all three register under one
        // authority and differ only by path.
        return (String) Application.getApplication().getResource("com.evlanix.net.hostaddr");
    }

    @Override
    public String getHandlePathString() {
        return PATH;
    }

    @Override
    public void handleUri(Uri uri) {
        try {
            CustomerServicesNotificationHandler.doTask(CustomerServicesNotificationHandler.CSN_ACTION_GO_SIGN_RECORD, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
