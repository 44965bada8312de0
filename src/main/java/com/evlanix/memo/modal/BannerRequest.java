/*
 * Fetches the banner list from a full URL rather than a server-relative path. It throws
 * ConnectException on a null response or a non-zero code; a response without a code counts as 0
 * and passes.
 */
package com.evlanix.memo.modal;

import com.evlanix.net.HttpClient;

import java.net.ConnectException;

import org.json.JSONObject;

public class BannerRequest {
    public final static String FUN_getBannerList = "getBannerList";
    public static final String URI_getBannerList = "http://banner-cdn.example/public/banner/words_video/list.json";

    public static JSONObject getBannerList() throws Exception {
        JSONObject result = HttpClient.instance().getJSONObject(URI_getBannerList, null, null);
        if (result == null) {
            throw new ConnectException(URI_getBannerList);
        }

        if (result.optInt("code") != 0) {
            throw new ConnectException(URI_getBannerList);
        }

        return result;
    }
}
