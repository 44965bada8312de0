/*
 * Registers the three in-app page handlers with the shared manager; each call builds new
 * instances, which the manager's duplicate check does not filter because these classes don't
 * override equals.
 */
package com.evlanix.memo.uri;

import com.evlanix.memo.uri.actions.MainPageUriHandler;
import com.evlanix.memo.uri.actions.MySignRecordUriHandler;
import com.evlanix.memo.uri.actions.VideoPkgDetailsPageUriHandler;

/**
 * uri处理注册工具类
 */
public class UriHandlerRegisterHelper {

    public static UriHandlerRegisterHelper sInstance = new UriHandlerRegisterHelper();

    public void doRegisterTask() {
        UriHandleManager.sTheOne.register(new MainPageUriHandler());
        UriHandleManager.sTheOne.register(new MySignRecordUriHandler());
        UriHandleManager.sTheOne.register(new VideoPkgDetailsPageUriHandler());
    }
}
