/*
 * Shared addHeaders for interceptors that put client identity in the URL. On an OkHttp request it
 * rebuilds the request with client=mga, appVersion if the URL lacks it, uid and cid once the user
 * has a uid, and BaseInterceptor's User-Agent if none is present. Other requests get these values
 * as headers. addExtraHeaders runs last, so a subclass sees the request after these changes.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import okhttp3.Request;
import okhttp3.HttpUrl;

public abstract class CommonHeaderInterceptor extends BaseInterceptor {

    public CommonHeaderInterceptor(AuthHandler tokenHandler) {
        super(tokenHandler);
    }

    @Override
    protected void addHeaders(HttpRequest request) {
        final LoginUser loginUser = ApiSession.getLoginUser();
        if (request instanceof OkHttpRequest) {
            OkHttpRequest okHttpRequest = (OkHttpRequest) request;
            Request nativeRequest = okHttpRequest.getRequest();
            // client is always overwritten with mga, because setQueryParameter replaces any
            // existing value.
            HttpUrl.Builder builder = nativeRequest.url().newBuilder().setQueryParameter("client", "mga");
            // 前端请求的时候没有在url上加appVersion
            if (nativeRequest.url().queryParameter("appVersion") == null) {
                builder.setQueryParameter("appVersion", AppInfo.channel);
            }
            // uid alone decides, so cid is sent alongside uid even if cid is empty.
            if (!TextUtils.isEmpty(loginUser.getUid())) {
                builder.setQueryParameter("uid", loginUser.getUid()).setQueryParameter("cid", loginUser.getCid());
            }
            final Request.Builder newBuilder = nativeRequest.newBuilder();
            if (TextUtils.isEmpty(nativeRequest.header("User-Agent"))) { // 附录有user-agent的话，不再添加
                newBuilder.header("User-Agent", userAgent);
            }
            okHttpRequest.setRequest(newBuilder.url(builder.build()).build());
        } else {
            request.setHeader("uid", loginUser.getUid());
            request.setHeader("cid", loginUser.getCid());
            request.setHeader("client", "mga");
            // Unlike the OkHttp branch, this checks the request parameters rather than a URL
            // query.
            if (TextUtils.isEmpty(request.getParameter("appVersion"))) {
                request.setHeader("appVersion", AppInfo.channel);
            }
            request.addParameter("User-Agent", userAgent);
        }
        // Subclass hook; for example, AppIdInterceptor adds appId here and TokenInterceptor adds
        // token.
        addExtraHeaders(request);
    }

    protected abstract void addExtraHeaders(HttpRequest request);

}
