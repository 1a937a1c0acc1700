package com.ixrarel.mobile.android.common.prefs;

import android.content.Context;

/**
 * The app-wide settings file ("MS_" keys): the push user and servers, and the push switches.
 */
public class AppPreferences extends UserPreferences {

    public static final String NAME = "app_settings";

    public AppPreferences(Context context) {
        this(context, Context.MODE_PRIVATE);
    }

    public AppPreferences(Context context, int mode) {
        super(context, mode, NAME);
    }

    public String readString(String key, String defValue) {
        return getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, byte value) {
        prefs.edit().putInt(key, value).commit();
    }
}
