package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.RequestSignInterceptor;

/**
 * The gateway JSON services' filter: the signed x- headers with the mgw session, refreshing it through the handler first.
 */
public class AuthHeaderFilter extends RequestSignInterceptor {
    public AuthHeaderFilter(AuthHandler handler) {
        super(handler);
    }
}
