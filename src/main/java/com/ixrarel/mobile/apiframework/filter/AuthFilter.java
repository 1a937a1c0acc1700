package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.TokenInterceptor;

/**
 * The MGT services' filter: common headers and the mgt token, refreshing it through the handler first.
 */
public class AuthFilter extends TokenInterceptor {
    public AuthFilter(AuthHandler handler) {
        super(handler);
    }
}
