/*
 * An outbound filter that sets six default headers on every request and forwards it: accept
 * anything, an XML body type, keep-alive, the shared User-Agent, no caching, and X-Online-Host
 * taken from the request URI's host.
 */
package com.ixrarel.mobile.apiframework.interceptor2;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.util.RequestUtils;
import com.ixrarel.mobile.filter.Filter.FilterContext;
import com.ixrarel.mobile.filter.PassThroughFilter;
import com.ixrarel.mobile.net.session.Session2;
import com.ixrarel.mobile.net.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeaderInterceptor extends PassThroughFilter {

    @Override
    public void filterOutbound(FilterContext filterContext, Object message, Session2 session) throws Exception {
        final HttpRequest request = (HttpRequest) message;
        // Capacity 6 matches the six headers put below.
        final Map<String, String> map = new HashMap<>(6);
        map.put("Accept", "*/*");
        map.put("Content-Type", "text/xml;charset=utf-8");
        map.put("Connection", "keep-alive");
        map.put("User-Agent", RequestUtils.getUserAgent());
        map.put("Pragma", "no-cache");
        // If reading the URI host fails, the error is only logged, and the request goes on with
        // the other five headers.
        try {
            map.put("X-Online-Host", request.getUri().getHost());
        } catch (Exception e) {
            Logger.warn(e);
        }
        request.setHeaders(map);
        filterContext.fireOutbound(request, session);
    }
}
