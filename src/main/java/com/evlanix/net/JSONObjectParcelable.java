/*
 * A JSONObject that can be put into a Parcel as one JSON string, written by writeToParcel and
 * parsed back by the Parcel constructor through CREATOR. get, opt, and the object and array
 * getters wrap nested values in JSONObjectParcelable or JSONArrayParcelable, so values read out
 * stay parcelable. Each wrap re-parses the value's text, so the result is a copy and changes to it
 * do not reach this object.
 */
package com.evlanix.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: JSONObjectParcelable
 */
public class JSONObjectParcelable extends JSONObject implements Parcelable {
    public JSONObjectParcelable() {
        super();
    }

    public JSONObjectParcelable(Map copyFrom) {
        super(copyFrom);
    }

    /**
     * Copies only the listed names from copyFrom.
     */
    public JSONObjectParcelable(JSONObject copyFrom, String[] names) throws JSONException {
        super(copyFrom, names);
    }

    public JSONObjectParcelable(JSONObject json) throws JSONException {
        // A null argument gives an empty object; otherwise the source is copied by serializing it
        // and parsing it again.
        super(json != null ? json.toString() : "{}");
    }

    public JSONObjectParcelable(String json) throws JSONException {
        super(json);
    }

    protected JSONObjectParcelable(Parcel in) throws JSONException {
        super(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        JSONObject ret = super.getJSONObject(name);
        // The superclass throws when the name is missing or holds no object, so a value that is
        // found is returned as a wrapped copy.
        return ret == null ? null : new JSONObjectParcelable(ret);
    }

    @Override
    public JSONObject optJSONObject(String name) {
        JSONObject ret = null;
        try {
            JSONObject object = super.optJSONObject(name);
            ret = object != null ? new JSONObjectParcelable(object) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Object get(String name) throws JSONException {
        return align(super.get(name));
    }

    @Override
    public Object opt(String name) {
        Object ret = super.opt(name);
        try {
            // A wrap failure yields null, so opt never throws.
            return align(ret);
        } catch (Exception e) {
            return null;
        }
    }

    /** wraps nested JSON arrays and objects into their parcelable counterparts */
    private Object align(Object in) throws JSONException {
        if (in instanceof JSONArray) {
            return new JSONArrayParcelable((JSONArray) in);
        }
        else if (in instanceof JSONObject) {
            return new JSONObjectParcelable((JSONObject) in);
        }
        return in;
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        JSONArray ret = super.getJSONArray(name);
        return ret == null ? null : new JSONArrayParcelable(ret);
    }

    @Override
    public JSONArray optJSONArray(String name) {
        JSONArray ret = null;
        try {
            JSONArray jsonArray = super.optJSONArray(name);
            // A null from the superclass, meaning a missing or non-array value, stays null.
            ret = jsonArray != null ? new JSONArrayParcelable(jsonArray) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static final Creator<JSONObjectParcelable> CREATOR = new Creator<JSONObjectParcelable> () {

        @Override
        public JSONObjectParcelable createFromParcel(Parcel in) {
            try {
                // Unparsable parcel text gives null instead of an exception.
                return new JSONObjectParcelable(in);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public JSONObjectParcelable[] newArray(int size) {
            return new JSONObjectParcelable[size];
        }

    };
}
