package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.PlainInterceptor;

/**
 * The Janus services' filter: common headers only (the services send their own x-auth-token).
 */
public class JanusFilter extends PlainInterceptor {
    public JanusFilter(AuthHandler handler) {
        super(handler);
    }
}
