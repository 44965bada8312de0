/*
 * Receives the result of one HTTP request through the two callbacks and stores it in public fields
 * for the caller to read afterwards. onSuccess writes the body to filePath, and a failed request
 * or a failed write leaves its error in exception.
 */
package com.evlanix.memo.httpclient;

import com.evlanix.net.HttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the reply body to filePath (set before the request), creating its folders; exception
 * is set when the request or the write failed.
 */
public class FileHttpResponseHandlerImpl implements HttpResponseHandler {
    public String filePath = null;
    public Throwable exception = null;

    public FileHttpResponseHandlerImpl() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        File file = new File(filePath);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (responseBody != null) {
                out.write(responseBody);
            }
        } catch (IOException e) {
            exception = e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A close error is kept only if the write did not already fail, so the first
                    // error wins.
                    if (exception == null) exception = e;
                }
            }
        }
        // After any error, the partly written file is deleted instead of being left at filePath.
        if (exception != null) {
            file.delete();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        exception = error;
    }
}
