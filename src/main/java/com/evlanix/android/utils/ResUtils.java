package com.evlanix.android.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.evlanix.android.app.Application;

public class ResUtils {

    /**
     * Reads the string from the application's resources.
     */
    public static String getString(int resId) {
        return Application.instance().getString(resId);
    }

    /**
     * A null context falls back to the application.
     */
    public static String getString(Context context, int resId) {
        return (context != null ? context : Application.instance()).getString(resId);
    }

    /**
     * The attribute at index as a boolean (a literal or a bool resource), or defValue when absent.
     */
    public static boolean getBooleanValById(TypedArray typedArray, int index, boolean defValue) {
        if (typedArray == null || !typedArray.hasValue(index)) {
            return defValue;
        }
        return typedArray.getBoolean(index, defValue);
    }

    /**
     * The attribute at index as text: a string resource reference is resolved, a literal is
     * returned as is, and defValue is returned when the attribute is absent.
     */
    public static String getStringByRefIdOrString(TypedArray typedArray, int index, String defValue) {
        if (typedArray == null || !typedArray.hasValue(index)) {
            return defValue;
        }
        int resId = typedArray.getResourceId(index, 0);
        if (resId != 0) {
            return typedArray.getResources().getString(resId);
        }
        String value = typedArray.getString(index);
        return value == null ? defValue : value;
    }
}
