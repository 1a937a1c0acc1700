package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client: the vendor's push service is not
 * rebuilt. It keeps what the app asked for (registration, alias) and delivers nothing; no message
 * ever arrives through this channel.
 */
public class MiPushClient {

    static String appId;
    static String alias;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static void unregisterPush(Context context) {
        appId = null;
    }

    public static void setAlias(Context context, String name, String category) {
        alias = name;
    }

    /** The aliases set on this device: the one that setAlias kept, if any. */
    public static java.util.List<String> getAllAlias(Context context) {
        java.util.List<String> all = new java.util.ArrayList<String>();
        if (alias != null) {
            all.add(alias);
        }
        return all;
    }

    public static void unsetAlias(Context context, String name, String category) {
        alias = null;
    }
}
