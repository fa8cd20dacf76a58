/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file named
 * key_value_store, held once for the whole app.
 */
package com.elberex.keyvaluestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's persisted settings; a missing key reads as "", 0 or false. */
@Singleton
public class KeyValueStore {
    private final SharedPreferences preferences;

    @Inject
    public KeyValueStore(@AppContext Context context) {
        // MODE_PRIVATE keeps the file to this app, and every lookup of the same name in the
        // process sees the same values.
        preferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value even before the file is written.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
