package com.ixrarel.mobile.apiframework.filter;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.interceptor2.AppIdInterceptor;

/**
 * The mobile config services' filter: common headers and the appId.
 */
public class ConfigUrlFilter extends AppIdInterceptor {
    public ConfigUrlFilter(AuthHandler handler) {
        super(handler);
    }
}
