package com.evlanix.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;

/**
 * Look-ups in server replies. The "Recursive" methods look for a key in the object itself first,
 * then level by level in the objects and arrays nested in it, and take the first hit. A null
 * object, a missing key or a JSON null gives the default.
 */
public class JSONResultObject extends JSONObject {

    /** A plain successful reply, {"code":0}. */
    public static final JSONResultObject OK = new JSONResultObject(0);

    private JSONResultObject(int code) {
        try {
            put("code", code);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getRecursive(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        ArrayDeque<Object> queue = new ArrayDeque<>();
        queue.add(json);
        while (!queue.isEmpty()) {
            Object node = queue.poll();
            if (node instanceof JSONObject) {
                JSONObject object = (JSONObject) node;
                if (object.has(key)) {
                    Object value = object.opt(key);
                    return value == JSONObject.NULL ? null : value;
                }
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    Object child = object.opt(it.next());
                    if (child instanceof JSONObject || child instanceof JSONArray) {
                        queue.add(child);
                    }
                }
            } else {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    Object child = array.opt(i);
                    if (child instanceof JSONObject || child instanceof JSONArray) {
                        queue.add(child);
                    }
                }
            }
        }
        return null;
    }

    public static int getIntRecursive(JSONObject json, String key) {
        return getIntRecursive(json, key, 0);
    }

    /**
     * Numbers are truncated to int and numeric strings are parsed; anything else gives defValue.
     */
    public static int getIntRecursive(JSONObject json, String key, int defValue) {
        Object value = getRecursive(json, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static String getStringRecursive(JSONObject json, String key) {
        return getStringRecursive(json, key, null);
    }

    /**
     * Non-string values give their JSON text.
     */
    public static String getStringRecursive(JSONObject json, String key, String defValue) {
        Object value = getRecursive(json, key);
        return value == null ? defValue : value.toString();
    }

    /**
     * Parses the object found (recursively) under key into a bean with fastjson; null when there
     * is no object there.
     */
    public static <T> T parseJSONObject(JSONObject json, String key, Class<T> clazz) {
        Object value = getRecursive(json, key);
        return value instanceof JSONObject ? parseJSONObject((JSONObject) value, clazz) : null;
    }

    public static <T> T parseJSONObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json.toString(), clazz, Feature.InitStringFieldAsEmpty);
    }

    public static <T> List<T> parseJSONArray(JSONArray json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return JSON.parseArray(json.toString(), clazz);
    }
}
