/*
 * Detects EMUI and MIUI system builds by checking whether particular system properties have a
 * non-empty value.
 */
package com.ixrarel.push.util;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

import java.lang.reflect.Method;

public class RomChecker {

    public RomChecker() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static boolean isEmui() {
        return hasSystemProperty("ro.build.version.emui");
    }

    public static boolean isMiui() {
        return hasSystemProperty("ro.miui.ui.version.name") ||
               hasSystemProperty("ro.miui.ui.version.code");
    }

    private static boolean hasSystemProperty(String key) {
        boolean result = false;

        try {
            // android.os.SystemProperties is looked up by reflection; get is static, so the class
            // passed to invoke is ignored as the receiver. Any failure is logged and leaves the
            // result false.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(clazz, key);
            result = !TextUtils.isEmpty(value);
        } catch (Exception e) {
            Logger.printException(e);
            Logger.logException(e);
        }

        return result;
    }
}
