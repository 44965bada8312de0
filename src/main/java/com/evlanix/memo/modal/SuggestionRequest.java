/*
 * Submits user feedback text, with optional contact details, and returns the response code.
 */
package com.evlanix.memo.modal;

import android.text.TextUtils;

import com.evlanix.net.HttpClient;

import java.net.ConnectException;
import java.util.HashMap;

import org.json.JSONObject;

public class SuggestionRequest {
    public static final String URI_submitSuggestion = "/contactus/suggestion/submit";

    public static final String FUN_submitSuggestion = "submitSuggestion";

    public static int submitSuggestion(String content, String contact) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("content", content);
        // TextUtils.isEmpty is true for null as well as "", so an absent contact is left out of
        // the request instead of being sent blank.
        if (!TextUtils.isEmpty(contact))
            paramsMap.put("contact", contact);

        JSONObject result = HttpClient.instance().getJSONObject(URI_submitSuggestion, paramsMap, null);
        if (result == null) {
            throw new ConnectException(URI_submitSuggestion);
        }

        int code = result.optInt("code");
        if (code != 0) {
            throw new ConnectException(URI_submitSuggestion);
        }
        // Reaching this line means code was 0, so a successful call always returns 0; every
        // failure arrives as ConnectException.
        return code;
    }
}
