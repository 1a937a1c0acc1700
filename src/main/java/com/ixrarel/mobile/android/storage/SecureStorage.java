package com.ixrarel.mobile.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's store of small private values, such as the record of the last login under "LoginInfo":
 * a preferences file of the app's own.
 */
public class SecureStorage {
    private static SecureStorage instance = null;
    private final SharedPreferences prefs;

    private SecureStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("secure_storage", Context.MODE_PRIVATE);
    }

    public static synchronized SecureStorage getInstance(Context context) {
        if (instance == null) {
            instance = new SecureStorage(context);
        }
        return instance;
    }

    /** The value kept under the key, or null. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
