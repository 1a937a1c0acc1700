package com.ixrarel.mobile.net.http;

/**
 * HTTP request methods, as the request wrappers and the progress filter name them.
 */
public enum HttpMethod {
    GET, POST, HEAD, PUT, PATCH, DELETE, OPTIONS;

    /**
     * The method of that name, any case; GET for an unknown or null one.
     */
    public static HttpMethod parse(String method) {
        if (method != null) {
            for (HttpMethod m : values()) {
                if (m.name().equalsIgnoreCase(method)) return m;
            }
        }
        return GET;
    }

    /**
     * Whether a request of that method may carry a body.
     */
    public static boolean permitsRequestBody(String method) {
        return !("GET".equals(method) || "HEAD".equals(method));
    }
}
