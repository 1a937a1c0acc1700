package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import n.aa;
import n.t_2;

/**
 * Adds client, appVersion, uid and cid to each request, then lets subclasses add their own
 * headers.
 */
public abstract class CommonHeaderInterceptor extends BaseInterceptor {

    public CommonHeaderInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected void addHeaders(HttpRequest request) {
        final LoginUser loginUser = ApiSession.getLoginUser();
        // OkHttp requests are rebuilt from the wrapped native request; other requests get the
        // values as headers.
        if (request instanceof OkHttpRequest) {
            OkHttpRequest okHttpRequest = (OkHttpRequest) request;
            aa nativeRequest = okHttpRequest.getRequest();
            t_2.a_2 builder = nativeRequest.a().p().c("client", "mga");
            // 前端请求的时候没有在url上加appVersion
            if (nativeRequest.a().c("appVersion") == null) {
                builder.c("appVersion", AppInfo.channel);
            }
            // uid and cid go in together, and only when uid is non-empty.
            if (!TextUtils.isEmpty(loginUser.getUid())) {
                builder.c("uid", loginUser.getUid()).c("cid", loginUser.getCid());
            }
            final aa.a_2 newBuilder = nativeRequest.e();
            if (TextUtils.isEmpty(nativeRequest.a("User-Agent"))) { // 附录有user-agent的话，不再添加
                newBuilder.a("User-Agent", userAgent);
            }
            // Nothing changes on the wrapped request until this replacement.
            okHttpRequest.setRequest(newBuilder.a(builder.c()).d());
        } else {
            // This branch sets uid and cid even when they are empty.
            request.setHeader("uid", loginUser.getUid());
            request.setHeader("cid", loginUser.getCid());
            request.setHeader("client", "mga");
            if (TextUtils.isEmpty(request.getParameter("appVersion"))) {
                request.setHeader("appVersion", AppInfo.channel);
            }
            // Here User-Agent goes in as a parameter.
            request.addParameter("User-Agent", userAgent);
        }
        // Runs for both request kinds, after the common values.
        addExtraHeaders(request);
    }

    protected abstract void addExtraHeaders(HttpRequest request);

}
