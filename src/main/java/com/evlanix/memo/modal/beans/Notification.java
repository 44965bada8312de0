/*
 * Builds notifications from JSON events; each holds an event type and two integer values whose
 * meaning depends on the type. Parsing reads event_type and falls back to eventType. Source, title
 * and description are not read from the JSON and are set afterwards. Instances sort by event type
 * and are copied field by field.
 */
package com.evlanix.memo.modal.beans;

import com.evlanix.net.JSONResultObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification implements Comparable<Notification>, Cloneable {
    public static final int DEFAULT_NULL_VALUE = -1;
    public static final int T_USER_MESSAGE = 99; // 99 (有新系统消息)
    public static final int T_COMMENT_REPLY = 200; //200 (评论视频被回复)
    public static final int T_VIDEO_SUBSCRIBE = 201; //201 (订阅视频包)
    private static final String EVENT_TYPE_KEY = "event_type";
    private static final String EVENT_TYPE_KEY_1 = "eventType";
    private static final String EVENT_VALUE1_KEY = "value1";
    private static final String EVENT_VALUE2_KEY = "value2";

    public static enum EventFrom {
        WEB, PUSHED
    }
    public static Notification parseJSon(JSONObject data) {
        Notification notification = new Notification();
        // The value under eventType serves only as the default for event_type, so event_type wins
        // when both keys are present.
        notification.setEventType(JSONResultObject.getIntRecursive(data, EVENT_TYPE_KEY, JSONResultObject.getIntRecursive(data, EVENT_TYPE_KEY_1)));
        notification.setValue1(JSONResultObject.getIntRecursive(data, EVENT_VALUE1_KEY));
        notification.setValue2(JSONResultObject.getIntRecursive(data, EVENT_VALUE2_KEY));
        return notification;
    }

    public static List<Notification> parseJSonArray(JSONArray data) {
        List<Notification> notifications = new ArrayList<>();
        // A null array yields an empty list instead of failing.
        for (int i = 0; data != null && i < data.length(); i++) {
            notifications.add(parseJSon(data.optJSONObject(i)));
        }
        return notifications;
    }


    // EventFrom-WEB:
    // 消息由网络发送
    // EventFrom-PUSHED:
    // 消息由推送送达

    private EventFrom mFrom = EventFrom.WEB;
    private int mEventType;
    private int mValue1;
    private int mValue2;
    private String mTitle;
    private String mDesc;

    // getter setter
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getEventType() {
        return mEventType;
    }

    private void setEventType(int type) {
        mEventType = type;
    }

    public int getValue1() {
        return mValue1;
    }

    private void setValue1(int value1) {
        mValue1 = value1;
    }

    public int getValue2() {
        return mValue2;
    }

    private void setValue2(int value2) {
        mValue2 = value2;
    }

    public EventFrom getFrom() {
        return mFrom;
    }

    public void setFrom(EventFrom mFrom) {
        this.mFrom = mFrom;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    /**
     * Subtracts the event types, so sorting puts lower types first, e.g. 99 before 200.
     */
    @Override
    public int compareTo(Notification another) {
        return this.getEventType() - another.getEventType();
    }

    /**
     * Builds a new instance through the setters instead of calling super.clone and copies all six
     * fields. The title and description strings are shared, not copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Notification another = new Notification();
        another.setTitle(this.getTitle());
        another.setDesc(this.getDesc());
        another.setEventType(this.getEventType());
        another.setValue1(this.getValue1());
        another.setValue2(this.getValue2());
        another.setFrom(this.getFrom());
        return another;
    }
}
