/*
 * Keeps SignInterceptor's rule for when the AuthHandler runs, but replaces its x- header set with
 * URL parameters and a set-cookie header carrying the mgw token. On an OkHttp request it rebuilds
 * the URL with client, appVersion, uid and cid the way CommonHeaderInterceptor does. A querytoken
 * header decides whether the token also goes into the URL. Other requests get these values as
 * headers and the token as a parameter.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.HttpUrl;

public class CookieInterceptor extends SignInterceptor {

    public CookieInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    Signer createSigner() {
        return null;
    }

    @Override
    HashMap<String, String> addIdentityHeaders(HashMap<String, String> headers) {
        return null;
    }

    @Override
    protected void addHeaders(HttpRequest request) {
        final LoginUser loginUser = ApiSession.getLoginUser();
        String token;
        // A null token becomes empty, which later skips every token step.
        if (loginUser.mgwToken.value == null) {
            token = "";
        } else {
            token = loginUser.mgwToken.value;
        }
        if (request instanceof OkHttpRequest) {
            OkHttpRequest okHttpRequest = (OkHttpRequest) request;
            Request nativeRequest = okHttpRequest.getRequest();
            String queryToken = nativeRequest.header("querytoken");
            // Only the exact value "0" sends the token in the URL.
            boolean sendTokenByUrl = "0".equals(queryToken);
            HttpUrl.Builder builder = nativeRequest.url().newBuilder().setQueryParameter("client", "mga");
            // 前端请求的时候没有在url上加appVersion
            if (nativeRequest.url().queryParameter("appVersion") == null) {
                builder.setQueryParameter("appVersion", AppInfo.channel);
            }
            if (!TextUtils.isEmpty(loginUser.getUid())) {
                builder.setQueryParameter("uid", loginUser.getUid()).setQueryParameter("cid", loginUser.getCid());
            }
            final Request.Builder newBuilder = nativeRequest.newBuilder();
            if (token.length() > 0) {
                // With "0", the token goes in the URL and the querytoken header stays; with any
                // other value, the header is removed from the rebuilt request.
                if (sendTokenByUrl) {
                    builder.setQueryParameter("token", token);
                } else {
                    if (nativeRequest.header("querytoken") != null) {
                        newBuilder.removeHeader("querytoken");
                    }
                }
                // Sent whichever way querytoken points. For example, querytoken "1" with token
                // "abc" gives set-cookie: abc and no token parameter.
                newBuilder.header("set-cookie", token);
            }
            if (TextUtils.isEmpty(nativeRequest.header("User-Agent"))) { // 附录有user-agent的话，不再添加
                newBuilder.header("User-Agent", userAgent);
            }
            okHttpRequest.setRequest(newBuilder.url(builder.build()).build());
        } else {
            request.setHeader("uid", loginUser.getUid());
            request.setHeader("cid", loginUser.getCid());
            request.setHeader("client", "mga");
            // Here appVersion is always set, with no check for a value already given.
            request.setHeader("appVersion", AppInfo.channel);
            if (token.length() > 0) {
                request.addParameter("set-cookie", token);
            }
        }
    }
}
