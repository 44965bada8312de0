package com.evlanix.memo.modal.beans.sign;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * The daily sign-in (打卡) state: how many days in a row have been signed, and whether today is.
 */
public class SignInfo {

    private int day;
    private boolean todaySigned;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static SignInfo parseJson(JSONObject signInfo) {
        SignInfo bean = null;
        try {
            bean = JSON.parseObject(signInfo.toString(), SignInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }
}
