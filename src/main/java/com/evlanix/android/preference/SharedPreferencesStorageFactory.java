package com.evlanix.android.preference;

import com.evlanix.app.BasicStorage;
import com.evlanix.app.BasicStorageFactory;

/**
 * BasicStorageFactory over the app's SharedPreferences. getStorage() gives the default preferences
 * file, getStorage(name) the named one.
 */
public class SharedPreferencesStorageFactory extends BasicStorageFactory {

    public SharedPreferencesStorageFactory() {
        super();
    }

    @Override
    public BasicStorage getStorage(String sharedPrefName) {
        return new SharedPreferencesStorage(sharedPrefName);
    }

    @Override
    public BasicStorage getStorage() {
        return new SharedPreferencesStorage(null);
    }
}
