/*
 * Holds version numbers read from a JSON object and compares them with the running app's version
 * code to decide whether an update is offered or required. parse turns the object into a bean, and
 * needUpdate and forceUpdate each read the current code from Application.
 */
package com.evlanix.memo.modal.beans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.app.Application;

import org.json.JSONObject;

public class VersionInfoBean {


    private int latest_version;
    private int required_version;
    private int category_versoin;

    /**
     * Returns null when conversion fails, because the exception is printed and swallowed, so
     * callers must check for null.
     */
    public static VersionInfoBean parse(JSONObject newVersionInfo) {

       VersionInfoBean data=null;

        try {
            String jsonStr = newVersionInfo.toString();
            data = JSON.parseObject(jsonStr, VersionInfoBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public int getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(int latest_version) {
        this.latest_version = latest_version;
    }

    public int getRequired_version() {
        return required_version;
    }

    public void setRequired_version(int required_version) {
        this.required_version = required_version;
    }

    public int getCategory_versoin() {
        return category_versoin;
    }

    public void setCategory_versoin(int category_versoin) {
        this.category_versoin = category_versoin;
    }

    /**
     * Strict comparison: latest 12 against installed 10 gives true, but 10 against 10 gives false.
     */
    public boolean needUpdate() {
        return latest_version>Application.getApplication().getVersionCode();
    }

    public boolean forceUpdate() {
        return required_version>Application.getApplication().getVersionCode();
    }
}
