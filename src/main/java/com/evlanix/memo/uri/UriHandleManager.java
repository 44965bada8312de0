/*
 * Routes incoming URIs to registered handlers: register gives each accepted handler a fresh
 * integer code, stores it in a map and adds its authority and path to a UriMatcher under that
 * code, and parseUri matches a URI back to a code and calls that handler. Handlers must be
 * registered before the URIs they serve arrive.
 */
package com.evlanix.memo.uri;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * uri处理管理类
 */
public class UriHandleManager {

    /**
     * app schema scheme
     */
    public static final String APP_SCHEMA = "wordsvideo";

    /**
     * the one!
     */
    public static UriHandleManager sTheOne = new UriHandleManager();

    private final AtomicInteger codeGenerator = new AtomicInteger();

    private final Map<Integer, IUriHandler> uriHandlersMap = new HashMap<>();

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private UriHandleManager() {
    }

    public void register(IUriHandler handler) {
        addUriHandler(handler);
    }

    /**
     * 解析并处理uri
     *
     * @param uri
     */
    public void parseUri(Uri uri) {
        if (uri != null) {
            IUriHandler handler = getHandlerByUri(uri);
            // 回调方法对于uri中的path query数据进行处理
            if (handler != null) {
                handler.handleUri(uri);
            }
        }
    }

    private void addUriHandler(IUriHandler handler) {
        // A handler already stored (by equals), or one with an empty authority or path, is dropped
        // without notice.
        if (handler != null && !uriHandlersMap.containsValue(handler)) {
            String authority = handler.getHandleAuthority();
            String path = handler.getHandlePathString();
            if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(path)) {
                int code = getHandlerCode();
                uriHandlersMap.put(code, handler);
                uriMatcher.addURI(authority, path, code);
            }
        }
    }

    private IUriHandler getHandlerByUri(Uri uri) {
        int code = uriMatcher.match(uri);

        // NO_MATCH is negative while codes start at 1, so an unmatched URI yields null.
        return code < 0 ? null : uriHandlersMap.get(code);
    }

    private int getHandlerCode() {
        return codeGenerator.incrementAndGet();
    }
}
