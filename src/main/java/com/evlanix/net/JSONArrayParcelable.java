/*
 * A JSONArray that can be put into a Parcel: writeToParcel writes the whole array as one JSON
 * string, and the Parcel constructor, reached through CREATOR, parses it back. Accessors that
 * return a nested array or object wrap it in JSONArrayParcelable or JSONObjectParcelable, so
 * values read out stay parcelable. Wrapping re-parses the value's text, so a returned nested value
 * is a copy, and changing it leaves this array unchanged.
 */
package com.evlanix.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description: JSONArrayParcelable
 */
public class JSONArrayParcelable extends JSONArray implements Parcelable {


    public JSONArrayParcelable() {
        super();
    }

    /**
     * A null argument gives an empty array; otherwise the source is copied by serializing it and
     * parsing it again.
     */
    public JSONArrayParcelable(JSONArray json) throws JSONException {
        super(json != null ? json.toString() : "[]");
    }

    public JSONArrayParcelable(String json) throws JSONException {
        super(json);
    }

    /**
     * JSONArray's constructor from a Java array exists only from API 19, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public JSONArrayParcelable(Object array) throws JSONException {
        super(array);
    }

    public JSONArrayParcelable(Collection copyFrom) {
        super(copyFrom);
    }

    public JSONArrayParcelable(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written, so the Parcel constructor must read back exactly one
        // string.
        dest.writeString(this.toString());
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        JSONObject ret = super.getJSONObject(index);
        return ret == null ? null : new JSONObjectParcelable(ret);
    }

    @Override
    public JSONArray getJSONArray(int index) throws JSONException {
        JSONArray ret = super.getJSONArray(index);
        return ret == null ? null : new JSONArrayParcelable(ret);
    }

    @Override
    public JSONObject optJSONObject(int index) {
        JSONObject ret = null;
        try {
            // optJSONObject gives null when the index is missing or holds no object. A
            // JSONException can only come from the re-parse, and it also yields null.
            JSONObject object = super.optJSONObject(index);
            ret = object != null ? new JSONObjectParcelable(object) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public JSONArray optJSONArray(int index) {
        JSONArray ret = null;
        try {
            JSONArray array = super.optJSONArray(index);
            ret = array != null ? new JSONArrayParcelable(array) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Object get(int index) throws JSONException {
        return align(super.get(index));
        
    }

    @Override
    public Object opt(int index) {
        Object ret = super.opt(index);
        try {
            // Any exception while wrapping becomes null instead of propagating, so opt never
            // throws.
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


    protected JSONArrayParcelable(Parcel in) throws JSONException {
        super(in.readString());
    }

    public static final Creator<JSONArrayParcelable> CREATOR = new Creator<JSONArrayParcelable>() {
        @Override
        public JSONArrayParcelable createFromParcel(Parcel source) {
            try {
                // Unparsable parcel text gives null rather than an exception.
                return new JSONArrayParcelable(source);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public JSONArrayParcelable[] newArray(int size) {
            return new JSONArrayParcelable[size];
        }
    };
}
