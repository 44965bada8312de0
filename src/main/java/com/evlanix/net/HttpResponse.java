package com.evlanix.net;

import cz.msebera.android.httpclient.Header;

/**
 * A finished HTTP exchange: status, headers and the whole body (null when there was none).
 */
public class HttpResponse {
    final int statusCode;
    final Header[] headers;
    final byte[] body;

    HttpResponse(int statusCode, Header[] headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
