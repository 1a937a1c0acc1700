package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.CookieInterceptor;

/**
 * The URL business services' filter: common headers and the mgw token as set-cookie (or as the token parameter).
 */
public class UrlFilter extends CookieInterceptor {
    public UrlFilter(AuthHandler handler) {
        super(handler);
    }
}
