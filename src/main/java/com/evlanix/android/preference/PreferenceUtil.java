/*
 * Wraps one lazily fetched BasicStorage in static helpers that read and write long, float and
 * string values by key, and that store Serializable objects as strings. putSerializable runs Java
 * serialization into memory, Base64-encodes the bytes and saves them through putString.
 * getSerializable reverses that path: it reads the string, decodes it and deserializes it. All
 * methods share the one static storage instance, which is taken from the factory on first use.
 */
package com.evlanix.android.preference;

import android.text.TextUtils;
import android.util.Base64;

import com.evlanix.app.BasicStorage;
import com.evlanix.app.BasicStorageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PreferenceUtil {
    /**
     * Null until the first accessor call; getBasicStorage fills it once and every later call
     * reuses the same instance.
     */
    private static BasicStorage basicStorage = null;

    private static BasicStorage getBasicStorage() {
        if (basicStorage == null) {
            basicStorage = BasicStorageFactory.instance().getStorage();
        }
        return basicStorage;
    }

    public static long getLongByKey(String key) {
        return getLongByKey(key, 0);
    }

    public static long getLongByKey(String key, long defValue) {
        return getBasicStorage().getLong(key, defValue);
    }

    public static float getFloatByKey(String key) {
        return getFloatByKey(key, 0);
    }

    public static float getFloatByKey(String key, float defValue) {
        return getBasicStorage().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getBasicStorage().put(key, value);
    }

    public static void putLong(String key, long value) {
        getBasicStorage().put(key, value);
    }

    public static String getStringByKey(String key) {
        // A missing key reads as the empty string, which getSerializable treats as no stored
        // object.
        return getStringByKey(key, "");
    }

    public static String getStringByKey(String key, String defValue) {
        return getBasicStorage().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getBasicStorage().put(key, value);
    }

    /**
     * Removes the entry entirely, so later reads return the caller's default instead of a stored
     * value.
     */
    public static void clear(String key) {
        getBasicStorage().del(key);
    }

    public static void putSerializable(String key, Serializable object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64.DEFAULT output can contain line breaks; getSerializable decodes with the same
            // flag, so the string round-trips.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            putString(key, objectVal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Object getSerializable(String key) {
        Object retVal = null;
        String objStr = getStringByKey(key, "");
        // An absent or empty value skips decoding, and the method returns null.
        if (!TextUtils.isEmpty(objStr)) {
            byte[] buffer = Base64.decode(objStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                retVal = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }
}
