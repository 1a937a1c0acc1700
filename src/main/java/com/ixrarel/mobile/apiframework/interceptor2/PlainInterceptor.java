/*
 * Adds only the common URL parameters and User-Agent from CommonHeaderInterceptor and never calls
 * the token handler.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;

public class PlainInterceptor extends CommonHeaderInterceptor {
    public PlainInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected boolean needsSigning(HttpRequest request) {
        return false;
    }

    @Override
    protected void addExtraHeaders(HttpRequest request) {

    }
}
