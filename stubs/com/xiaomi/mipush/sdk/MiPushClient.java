package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client (part services): the vendor's push service is not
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

    public static void unsetAlias(Context context, String name, String category) {
        alias = null;
    }
}
