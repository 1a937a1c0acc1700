/*
 * Base for outbound filters that prepare an HttpRequest before it moves down the filter chain.
 * filterOutbound casts the message and lets the AuthHandler handle it when the subclass's
 * needsSigning says so. It then calls the subclass's addHeaders and only after that forwards the
 * request with fireOutbound.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.util.RequestUtils;
import com.ixrarel.mobile.filter.Filter.FilterContext;
import com.ixrarel.mobile.filter.PassThroughFilter;
import com.ixrarel.mobile.net.session.Session2;
import com.ixrarel.mobile.net.http.HttpRequest;

public abstract class BaseInterceptor extends PassThroughFilter {
    /**
     * Computed once at construction and read by subclasses that add a User-Agent.
     */
    final String userAgent;

    private AuthHandler tokenHandler;

    public BaseInterceptor(AuthHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
        userAgent = RequestUtils.getUserAgent();
    }

    public void setTokenHandler(AuthHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }

    @Override
    public void filterOutbound(FilterContext filterContext, Object message, Session2 session) throws Exception {
        HttpRequest request = (HttpRequest) message;
        if (needsSigning(request)) {
            // With no handler set, a request that needs signing is not handled but still gets its
            // headers and goes on.
            if (tokenHandler != null) {
                tokenHandler.handle(request, false);
            }
        }
        addHeaders(request);
        filterContext.fireOutbound(message, session);
    }

    protected abstract boolean needsSigning(HttpRequest request);

    protected abstract void addHeaders(HttpRequest request);
}
