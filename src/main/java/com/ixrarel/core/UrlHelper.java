package com.ixrarel.core;

/**
 * Joins a service's base address and a path under it with one slash between them.
 */
public class UrlHelper {
    public static String join(String base, String path) {
        if (base == null) {
            return path;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
