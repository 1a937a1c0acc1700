/*
 * Thin static wrappers over SharedPreferences, where key names the preferences file and name the
 * entry within it. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background. A read right after a put therefore sees the new value.
 */
package com.ixrarel.mobile.android.pub.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrarel.mobile.android.patch.AppHelper;

public class PrefsUtil {

    /**
     * Taken from the application when the class is first loaded, so AppHelper must already hold
     * the application by then.
     */
    public static Context context = AppHelper.getApplication().getApplicationContext();

    public static void putInt(String key, String name, int value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(name, value);
        prefsEditor.apply();
    }

    public static void putLong(String key, String name, long value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(name, value);
        prefsEditor.apply();
    }

    public static void putBoolean(String key, String name, boolean value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(name, value);
        prefsEditor.apply();
    }

    public static boolean getBoolean2(String key, String name) {
        SharedPreferences mPerferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Missing entries read as false, and getInt2 likewise reads 0. A value stored under the
        // same name with another type makes the getter throw ClassCastException.
        return mPerferences.getBoolean(name, false);
    }

    public static boolean getBooleanOrDefault(String key, String name, boolean b) {
        SharedPreferences mPerferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return mPerferences.getBoolean(name, b);
    }

    public static int getInt2(String key, String name) {
        SharedPreferences mPerferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return mPerferences.getInt(name, 0);
    }

    public static int getIntOrDefault(String key, String name, int i) {
        SharedPreferences mPerferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return mPerferences.getInt(name, i);
    }

    public static long getLongOrDefault(String key, String name, long l) {
        SharedPreferences mPerferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return mPerferences.getLong(name, l);
    }

}
