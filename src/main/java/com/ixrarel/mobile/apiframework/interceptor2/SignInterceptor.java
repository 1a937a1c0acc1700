/*
 * Base for interceptors that send identity as x- headers and may sign the request. The AuthHandler
 * runs only for requests that need auth and are not H5 requests, and only while the mgw token is
 * enabled. addHeaders builds a header map around one timestamp and asks the subclass's Signer for
 * x-sign. It adds device, version, client, locale and login values, lets the subclass add identity
 * headers, then sets the map on the request.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.util.RequestUtils;
import com.ixrarel.mobile.net.http.HttpRequest;

import java.util.HashMap;

public abstract class SignInterceptor extends BaseInterceptor {
    public SignInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected boolean needsSigning(HttpRequest request) {
        boolean requireAuth = RequestUtils.requiresAuth(request);
        final LoginUser loginUser = ApiSession.getLoginUser();
        boolean enable = loginUser.mgwToken.isEnabled();
        boolean isH5Request = RequestUtils.isH5Request(request);
        return requireAuth && enable && !isH5Request;
    }

    @Override
    protected void addHeaders(HttpRequest request) {
        final HashMap<String, String> headers = new HashMap<>(10);
        // One timestamp feeds both the signature and x-ts, so the two always carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        final Signer signer = createSigner();
        // A null signer leaves out x-sign; the other headers are still collected.
        if (signer != null) {
            headers.put("x-sign", signer.sign(request, timestamp));
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("x-source", "client");
        headers.put("x-did", AppInfo.token);
        headers.put("x-app-version", AppInfo.channel);
        headers.put("x-client", "mga");
        headers.put("x-ts", timestamp);
        headers.put("x-locale", LanguageManager.getLanguageCode());
        LoginUser loginUser = ApiSession.getLoginUser();
        String mgwToken = loginUser.mgwToken.value;
        // uid, cid and the session token go in only when non-empty, so empty values are never
        // sent.
        if (!TextUtils.isEmpty(loginUser.getUid())) {
            headers.put("x-uid", loginUser.getUid());
        }
        if (!TextUtils.isEmpty(loginUser.getCid())) {
            headers.put("x-cid", loginUser.getCid());
        }
        if (!TextUtils.isEmpty(mgwToken)) {
            headers.put("x-sid", mgwToken);
        }
        HashMap<String, String> headerMap = addIdentityHeaders(headers);
        // If the subclass returns null, none of the collected headers is set, x-sign included.
        if (headerMap != null) {
            request.setHeaders(headerMap);
        }
    }

    abstract Signer createSigner();

    abstract HashMap<String, String> addIdentityHeaders(HashMap<String, String> headers);

    /**
     * Computes the x-sign value from the request and the same timestamp that is sent as x-ts.
     */
    public interface Signer {
        String sign(HttpRequest request, String timestamp);
    }
}
