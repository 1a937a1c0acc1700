/*
 * Wraps BasePreferences in a lazily created process-wide instance named IxrarelPushSP and exposes
 * static get and put calls keyed by string, each taking a Context only to build that instance on
 * first use.
 */
package com.ixrarel.push.util;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.common.preference.BasePreferences;

public class PushPreferences extends BasePreferences {

    @SuppressLint("StaticFieldLeak")
    private static volatile PushPreferences instance;

    private PushPreferences(final Context context) {
        super(context, 4);
        this.preferenceName = "IxrarelPushSP";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static PushPreferences getInstance(Context context) {
        if (null == instance) {
            synchronized (PushPreferences.class) {
                if (null == instance) {
                    instance = new PushPreferences(context);
                }
            }
        }
        return instance;
    }

    public static void putString(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        getInstance(context).putLong(key, value);
    }

    /**
     * Missing keys read as 0 here, false from getBoolean and null from getString;
     * getBooleanWithDefault lets the caller choose the fallback.
     */
    public static long getLong(Context context, String key) {
        return getInstance(context).getLong(key, 0L);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getInstance(context).putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getInstance(context).getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        return getInstance(context).getBoolean(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return getInstance(context).contains(key);
    }

    public static String getString(Context context, String key) {
        return getInstance(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        getInstance(context).remove(key);
    }
}
