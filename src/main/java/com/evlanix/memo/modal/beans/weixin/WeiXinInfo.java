package com.evlanix.memo.modal.beans.weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONObject;

/**
 * The WeChat account known to the server: its nickname, the app user it is bound to (0 = none)
 * and whether its authorization has expired.
 */
public class WeiXinInfo {

    private String nickname;
    private int userId;
    private boolean expiry;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static WeiXinInfo parseJson(JSONObject weiXinInfo) {
        WeiXinInfo bean = null;
        try {
            bean = JSON.parseObject(weiXinInfo.toString(), WeiXinInfo.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isExpiry() {
        return expiry;
    }

    public void setExpiry(boolean expiry) {
        this.expiry = expiry;
    }
}
