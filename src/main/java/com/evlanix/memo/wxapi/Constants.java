package com.evlanix.memo.wxapi;

/**
 * Description: constants used in weixin module.
 */
public interface Constants {

    /**
     * App id passed to both createWXAPI and registerApp, so both calls always use the same value.
     */
    String APP_KEY = "YOUR_WECHAT_APP_ID";
}
