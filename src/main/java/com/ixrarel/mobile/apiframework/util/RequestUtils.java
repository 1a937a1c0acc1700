/*
 * Reads request headers to classify an HttpRequest, and builds the user agent string from a fixed
 * prefix and the AppInfo channel.
 */
package com.ixrarel.mobile.apiframework.util;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.http.HttpRequest;

import java.util.Locale;

public class RequestUtils {
    public RequestUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The match ignores case, so a reqType header of h5 or H5 counts, while a missing header gives
     * an empty string and false.
     */
    public static boolean isH5Request(HttpRequest request) {
        return "H5".equalsIgnoreCase(getParamValue(request, "reqType"));
    }

    /**
     * Only an auth header exactly equal to "0" turns auth off. A missing header or a null request
     * yields an empty string, so auth is required.
     */
    public static boolean requiresAuth(HttpRequest request) {
        return !"0".equals(getParamValue(request, "auth"));
    }

    private static String getParamValue(HttpRequest request, String param) {
        if (null == request) {
            return "";
        }
        String value = request.getHeader(param);
        return null == value ? "" : value;
    }

    public static String getUserAgent() {
        return String.format(Locale.US, "Teamdesk-Android/%1$s", com.ixrarel.mobile.apiframework.config.AppInfo.channel);
    }
}
