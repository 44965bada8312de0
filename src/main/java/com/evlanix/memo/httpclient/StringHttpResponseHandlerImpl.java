package com.evlanix.memo.httpclient;

import com.evlanix.net.HttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.Charset;

/**
 * Keeps the reply body as UTF-8 text in result; exception is set (and result stays null) when
 * the request failed.
 */
public class StringHttpResponseHandlerImpl implements HttpResponseHandler {
    public String result = null;
    public Throwable exception = null;

    public StringHttpResponseHandlerImpl() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        result = responseBody == null ? "" : new String(responseBody, Charset.forName("UTF-8"));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        exception = error;
    }
}
