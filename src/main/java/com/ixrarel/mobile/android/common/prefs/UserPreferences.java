package com.ixrarel.mobile.android.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file, such as the per-user settings file (jid + ".db") of the push service.
 */
public class UserPreferences {

    protected final SharedPreferences prefs;

    public UserPreferences(Context context, int mode, String name) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}
