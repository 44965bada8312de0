package com.evlanix.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evlanix.android.app.Application;
import com.evlanix.app.BasicStorage;

/**
 * BasicStorage over one SharedPreferences file (null name = the default file). Every put is saved
 * at once; put(k, v, false) waits for the disk write, the other puts save in the background.
 */
public class SharedPreferencesStorage implements BasicStorage {
    private final String mName;

    public SharedPreferencesStorage(String sharedPrefName) {
        mName = sharedPrefName;
    }

    /**
     * Fetched from the current application on every call, so a storage kept in a static field
     * follows the live application.
     */
    private SharedPreferences prefs() {
        Context context = Application.instance();
        if (mName == null) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    @Override
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, String value, boolean asyncSave) {
        SharedPreferences.Editor editor = prefs().edit().putString(key, value);
        if (asyncSave) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @Override
    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    @Override
    public void del(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Waits until the saves started before this call are on disk.
     */
    @Override
    public void commit() {
        prefs().edit().commit();
    }
}
