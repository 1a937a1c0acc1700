/*
 * Re-stamps a retried request with session headers: the gateway token as x-sid plus the user's uid
 * and cid, built into a fresh map and handed to setHeaders.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.net.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SessionHeaderConverter extends AuthRetryConverter {
    public SessionHeaderConverter(AuthHandler handler) {
        super(handler);
    }

    @Override
    protected void addAuthHeaders(HttpRequest request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-sid", ApiSession.getLoginUser().mgwToken.value);
        headers.put("x-uid", ApiSession.getLoginUser().getUid());
        headers.put("x-cid", ApiSession.getLoginUser().getCid());
        request.setHeaders(headers);
    }
}
