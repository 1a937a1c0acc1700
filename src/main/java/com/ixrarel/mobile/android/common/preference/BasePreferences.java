package com.ixrarel.mobile.android.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A settings file: a subclass names it in preferenceName (after this constructor), so the file is
 * opened on first use with the mode given here.
 */
public class BasePreferences {

    protected String preferenceName;

    private final Context context;
    private final int mode;

    public BasePreferences(Context context, int mode) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.mode = mode;
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences(preferenceName, mode);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
