/*
 * Fetches the startup notice from a full static address rather than a relative path. It treats a
 * missing response or a nonzero code as a ConnectException and parses the object under result into
 * a StartupNotifyBean.
 */
package com.evlanix.memo.modal;

import com.evlanix.memo.modal.beans.StartupNotifyBean;
import com.evlanix.net.HttpClient;
import com.evlanix.net.JSONResultObject;

import java.net.ConnectException;

import org.json.JSONObject;

public class StartupNotifyRequest {

    public static final String URI_getStartupNotify = "http://static.app.example/public/client/info/notify.json";

    public static final String FUN_getStartupNotify = "getStartupNotify";

    static public StartupNotifyBean getStartupNotify() throws Exception {
        JSONObject notifyJson = HttpClient.instance().getJSONObject(URI_getStartupNotify, null, null);
        if (notifyJson == null) {
            throw new ConnectException(URI_getStartupNotify);
        }
        // No session-expiry code is checked here; any nonzero code is reported as a connection
        // failure.
        if (notifyJson.optInt("code") != 0) {
            throw new ConnectException(URI_getStartupNotify);
        }

        JSONObject result = (JSONObject) JSONResultObject.getRecursive(notifyJson, "result");
        return StartupNotifyBean.parseJson(result);
    }
}
