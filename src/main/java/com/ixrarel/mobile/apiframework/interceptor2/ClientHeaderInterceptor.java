/*
 * A stand-alone outbound filter that stamps client identity onto every request before forwarding
 * it, with no token handling. For OkHttp requests it rewrites the URL query with client,
 * appVersion, uid and cid, except on the two login paths. It also adds a User-Agent built from
 * AppInfo.channel. Other request types get the same values as headers instead.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import android.text.TextUtils;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.ApiSession.LoginUser;
import com.ixrarel.mobile.apiframework.config.AppInfo;
import com.ixrarel.mobile.filter.Filter.FilterContext;
import com.ixrarel.mobile.filter.PassThroughFilter;
import com.ixrarel.mobile.net.session.Session2;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import java.util.Locale;

import okhttp3.Request;
import okhttp3.HttpUrl;

public class ClientHeaderInterceptor extends PassThroughFilter {

    /**
     * A fixed prefix plus AppInfo.channel, built once per interceptor; it differs from the
     * User-Agent that BaseInterceptor subclasses use.
     */
    private final String userAgent = String.format(Locale.US, "Examplesoft-Android/%1$s", AppInfo.channel);

    @Override
    public void filterOutbound(FilterContext filterContext, Object message, Session2 session) throws Exception {
        applyHeaders((HttpRequest) message);
        filterContext.fireOutbound(message, session);
    }

    /**
     * Matches on the end of the path, so any prefix before these login paths still counts as
     * login.
     */
    private boolean isNotLoginPath(String url) {
        return !url.endsWith("client/eim/login2") && !url.endsWith("client/eim/login");
    }

    private void applyHeaders(HttpRequest request) {
        final LoginUser loginUser = ApiSession.getLoginUser();
        String mgwToken = loginUser.mgtToken.value;
        if (mgwToken == null) {
            mgwToken = "";
        }
        String mgt = loginUser.mgwToken.value;
        if (mgt == null) {
            mgt = "";
        }
        if (request instanceof OkHttpRequest) {
            OkHttpRequest okHttpRequest = (OkHttpRequest) request;
            Request nativeRequest = okHttpRequest.getRequest();
            HttpUrl.Builder builder = nativeRequest.url().newBuilder();
            // setQueryParameter replaces any existing value of that name, so a caller's own
            // client, uid or cid values are overwritten.
            if (isNotLoginPath(nativeRequest.url().url().getPath())) {
                builder.setQueryParameter("client", "mga");
                // Checks the request's parameters, not the URL query, to decide whether appVersion
                // is already given.
                if (TextUtils.isEmpty(request.getParameter("appVersion"))) {
                    builder.setQueryParameter("appVersion", AppInfo.channel);
                }
                if (!TextUtils.isEmpty(loginUser.getUid())) {
                    builder.setQueryParameter("uid", loginUser.getUid()).setQueryParameter("cid", loginUser.getCid());
                }
            }
            final Request.Builder newBuilder = nativeRequest.newBuilder();
            // A caller's own User-Agent is kept.
            if (TextUtils.isEmpty(nativeRequest.header("User-Agent"))) { // 附录有user-agent的话，不再添加
                newBuilder.header("User-Agent", userAgent);
            }
            // The native request is always rebuilt, even on login paths where the URL is
            // unchanged.
            okHttpRequest.setRequest(newBuilder.url(builder.build()).build());
        } else {
            // Set unconditionally here, unlike the OkHttp path, which adds uid and cid only when
            // uid is non-empty.
            request.setHeader("uid", loginUser.getUid());
            request.setHeader("cid", loginUser.getCid());
            request.setHeader("client", "mga");
            request.setHeader("appVersion", AppInfo.channel);
        }
    }
}
