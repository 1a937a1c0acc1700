/*
 * Adds the common URL parameters plus a token header holding the mgt token, and lets the
 * AuthHandler run while that token is enabled. A request carrying an auth header of "0" skips the
 * handler but still gets the headers.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;

public class TokenInterceptor extends CommonHeaderInterceptor {

    public TokenInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected boolean needsSigning(HttpRequest request) {
        final String querytoken = request.getHeader("auth");
        boolean skip = querytoken != null && "0".equals(querytoken);
        final LoginUser loginUser = ApiSession.getLoginUser();
        return !skip && loginUser.mgtToken.isEnabled();
    }

    @Override
    protected void addExtraHeaders(HttpRequest request) {
        final LoginUser loginUser = ApiSession.getLoginUser();
        String token;
        if (loginUser.mgtToken.value == null) {
            token = "";
        } else {
            token = loginUser.mgtToken.value;
        }
        // An empty or null token adds no header.
        if (token.length() > 0) {
            request.setHeader("token", token);
        }
    }
}
