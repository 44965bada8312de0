/*
 * Collects an error text and uploads it to a bug-report URL from a background thread. setException
 * flattens a throwable and its cause chain into lines separated by "<br/>\n". submit then sends
 * the text in chunks of SEND_LENGTH characters through onSubmitError. onSubmitError logs each
 * chunk and posts it with title "*DEBUG*" when the bugreporturl resource is configured. The text
 * must be set before submit, because an empty or null text sends nothing.
 */
package com.evlanix.android.gui.task;

import android.text.TextUtils;
import android.util.Log;

import com.evlanix.app.Application;
import com.evlanix.net.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SubmitErrorTask
{
    private final int SEND_LENGTH = 900;
    String errString = "";

    public SubmitErrorTask() {
    }

    public void setErrorMessage(String msg) {
        errString = msg;
    }

    public void setException(Throwable ex) {

        StringBuffer bf = new StringBuffer("");
        Throwable mThreadException = ex;

        try {
            do {

                StackTraceElement[] stackTraces = mThreadException.getStackTrace();

                // A null message is concatenated as the text "null", so each level of the chain
                // still gets a line.
                bf.append(mThreadException.getMessage() + "<br/>\n");
                for (StackTraceElement e : stackTraces) {
                    bf.append(e.toString());
                    bf.append("<br/>\n");
                }
                // Stops when a throwable is its own cause, which would otherwise loop forever.
                if (mThreadException == mThreadException.getCause()) {
                    break;
                }
                mThreadException = mThreadException.getCause();
            } while (mThreadException != null);
        }
        catch (Exception e) {

        }
        // Anything thrown while collecting is swallowed, and the text gathered so far is still
        // stored.
        setErrorMessage(bf.toString());
    }

    protected void onSubmitError(String error) {
        Logger.getLogger("Final Catcher").log(Level.SEVERE, error);

        String url = (String) Application.getApplication().getResource("com.evlanix.net.bugreporturl");
        if (url != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("title", "*DEBUG*");
            param.put("content", error);
            try {
                // Post failures are caught here, so they never reach submit's retry loop. Only
                // errors escaping this method trigger a resend.
                HttpClient.instance().postJSONObject(url, param, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void submit() {
        if (!TextUtils.isEmpty(errString))
        {
            new Thread()
            {
                @Override
                public void run() {

                    int retries = 0;

                    // send the message in chunks; on failure resend the whole message, up to three retries
                    while (true) {
                        // Each attempt restarts at 0, so chunks already posted are sent again.
                        int start = 0;
                        try {
                            // The strict comparison leaves the last chunk to the next step.
                            // Example: 2000 chars go as 0–900, 900–1800, 1800–2000, and exactly
                            // 1800 chars give two full chunks with no empty one.
                            while (start + SEND_LENGTH < errString.length()) {
                                onSubmitError(errString.substring(start, start + SEND_LENGTH));
                                start += SEND_LENGTH;
                            }
                            if (start < errString.length()) {
                                onSubmitError(errString.substring(start));
                            }
                            break;
                        }
                        catch (Throwable e1) {
                            Log.e("TEST", "Failed to submit exception:", e1);
                            try {
                                Thread.sleep(1000);
                                // Retries 0, 1 and 2 continue, each after a one-second pause, so
                                // at most four attempts are made in total.
                                if (retries < 3) {
                                    retries++;
                                    continue;
                                }
                                break;
                            }
                            catch (Throwable e2) {
                                Log.e("TEST", "Failed to submit exception:", e2);
                                break;
                            }

                        }
                    }
                }
            }.start();
        }
    }
}
