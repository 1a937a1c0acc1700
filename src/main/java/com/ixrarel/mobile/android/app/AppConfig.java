/*
 * Holds process-wide static configuration: a flavor string read from the manifest meta-data, the
 * running package name, and a map of feature switches looked up by key. init fills all three and
 * should run before getFunction is relied on. Until then, getFunction finds no map and returns its
 * type defaults, while getFlavor and getAppPackage return the initial literals.
 */
package com.ixrarel.mobile.android.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

public final class AppConfig {
    private static String flavor = "ixrarel";
    private static HashMap<String, Object> cache;
    private static String appPackage = "com.ixrarel.mobile.android.ixrarel";

    public static void init(Context paramContext) {
        // readMetaData never returns null, so flavor stays non-null and isFlavor always has a
        // receiver for equalsIgnoreCase.
        flavor = readMetaData(paramContext.getApplicationContext(), "flavor");
        appPackage = paramContext.getPackageName();
        initDefaults();
    }

    public static String getAppPackage() {
        return appPackage;
    }

    /**
     * Always returns a non-null string: "ixrarel" when the key is empty, the context is null, the
     * key is absent or the lookup throws.
     */
    private static String readMetaData(Context paramContext, String paramString) {
        String str = "ixrarel";
        try {
            if (TextUtils.isEmpty(paramString) || paramContext == null) return str;
            // The flag asks for the meta-data bundle. If the manifest has no meta-data, metaData
            // is null and the next line throws, which the catch turns into the "ixrarel" default.
            ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 128);
            Object localObject = localApplicationInfo.metaData.get(paramString);
            if (localObject == null) localObject = "ixrarel";
            str = String.valueOf(localObject);
        } catch (Exception e) {
        }
        return str;
    }

    public static boolean isFlavor(String paramString) {
        return flavor.equalsIgnoreCase(paramString);
    }

    public static String getFlavor() {
        return flavor;
    }

    /**
     * Missing keys fall back by requested type: Boolean gives true, and Integer, Byte, Long and
     * Short give -1. Any other class gives null. For example, after init, ("EMAIL_REDGISTER",
     * Boolean.class) returns false, while before init it returns true. The cast is unchecked, so a
     * stored value of another type only fails where the caller uses it as T.
     */
    public static <T> T getFunction(String paramString, Class<T> paramClass) {
        Object localObject = getValue(paramString);

        if (localObject == null) {
            if (paramClass == Boolean.class)
                localObject = Boolean.valueOf("true");
            else if (paramClass == Integer.class)
                localObject = Integer.valueOf("-1");
            else if (paramClass == Byte.class)
                localObject = Byte.valueOf("-1");
            else if (paramClass == Long.class)
                localObject = Long.valueOf("-1");
            else if (paramClass == Short.class)
                localObject = Short.valueOf("-1");
        }

        return (T) localObject;
    }

    private static Object getValue(String paramString) {
        // Yields null when init has not built the map or the key is null or empty, which sends
        // getFunction to its defaults.
        if ((cache != null) && (paramString != null) && (paramString.length() > 0))
            return cache.get(paramString);
        return null;
    }

    private static void initDefaults() {
        // An existing map is reused. put overwrites, so calling init again resets these five
        // entries and leaves any other keys in place.
        if (cache == null)
            cache = new HashMap<String, Object>();
        cache.put("ADD_CONTACTS", new Boolean(true));
        cache.put("PERSONAL_ACCOUNT_MODIFY", new Boolean(true));
        cache.put("EMAIL_REDGISTER", new Boolean(false));
        cache.put("WALLET_SERVICE", new Boolean(true));
        cache.put("ENTERPRISE_AUTHENTICATION", new Boolean(true));
    }

    public static class Flavor {
        public static final String COLUMBUS = "volli";

        public Flavor() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Only five of the ten names are assigned in the static block; the rest stay null. getValue
     * treats a null key as absent, so getFunction(FunctionType.RECENT_NEWS, Boolean.class) returns
     * true.
     */
    public static final class FunctionType {
        public static String ADD_CONTACTS;
        public static String PERSONAL_ACCOUNT_MODIFY;
        public static String MOREAPP_SERVICE;
        public static String RECENT_NEWS;
        public static String WORKBENCHD_QUICKSELECT;
        public static String SHARING_APPS;
        public static String EMAIL_REDGISTER;
        public static String WALLET_SERVICE;
        public static String ENTERPRISE_AUTHENTICATION;
        public static String ADMIN_EDIT_USER_VCARD;

        public FunctionType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        static {
            ADD_CONTACTS = String.valueOf("ADD_CONTACTS");
            PERSONAL_ACCOUNT_MODIFY = String.valueOf("PERSONAL_ACCOUNT_MODIFY");
            EMAIL_REDGISTER = String.valueOf("EMAIL_REDGISTER");
            WALLET_SERVICE = String.valueOf("WALLET_SERVICE");
            ENTERPRISE_AUTHENTICATION = String.valueOf("ENTERPRISE_AUTHENTICATION");
        }
    }
}
