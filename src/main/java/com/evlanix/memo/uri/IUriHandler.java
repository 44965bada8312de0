/*
 * Implementations name an authority and path to match, then receive matching URIs.
 */
package com.evlanix.memo.uri;

import android.net.Uri;

/**
 * uri处理接口
 */
public interface IUriHandler {

    String getHandleAuthority();

    String getHandlePathString();

    void handleUri(Uri uri);
}
