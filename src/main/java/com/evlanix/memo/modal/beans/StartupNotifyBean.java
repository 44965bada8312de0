package com.evlanix.memo.modal.beans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.evlanix.android.preference.PreferenceUtil;

import org.json.JSONObject;

/**
 * The notice shown at start (notify.json: {title, description, url}). "不再提示" marks it read in the
 * preferences, keyed by its content, so the same notice stays quiet on later starts while a new one
 * shows again.
 */
public class StartupNotifyBean {

    static final String PREF_KEY_READ_NOTIFY = "startup_notify_read";

    private String title;
    private String description;
    private String url;

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static StartupNotifyBean parseJson(JSONObject notify) {
        StartupNotifyBean bean = null;
        if (notify == null) {
            return null;
        }
        try {
            bean = JSON.parseObject(notify.toString(), StartupNotifyBean.class, Feature.InitStringFieldAsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return contentKey().equals(PreferenceUtil.getStringByKey(PREF_KEY_READ_NOTIFY, ""));
    }

    public void setToRead() {
        PreferenceUtil.putString(PREF_KEY_READ_NOTIFY, contentKey());
    }

    private String contentKey() {
        return title + "\n" + description + "\n" + url;
    }
}
