/*
 * Adds the common URL parameters and User-Agent, then an appId header holding the build flavor
 * from AppConfig. It never calls the token handler, since needsSigning always returns false.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;

public class AppIdInterceptor extends CommonHeaderInterceptor {
    public AppIdInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected boolean needsSigning(HttpRequest request) {
        return false;
    }

    @Override
    protected void addExtraHeaders(HttpRequest request) {
        request.setHeader("appId", AppConfig.getFlavor());
    }
}
