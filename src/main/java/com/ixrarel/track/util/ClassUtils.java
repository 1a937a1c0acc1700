package com.ixrarel.track.util;

/**
 * Names of tracked classes: a page's product tag and an event's class are the class's full name,
 * the form that TrackEventProductClassMapping.json lists.
 */
public class ClassUtils {

    public static String getName(Class cls) {
        return cls == null ? null : cls.getName();
    }

    public static String getProductName(Class cls) {
        return getName(cls);
    }
}
