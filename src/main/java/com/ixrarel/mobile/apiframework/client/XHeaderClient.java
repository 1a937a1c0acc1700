/*
 * Builds a session of its own whose config uses an AuthConverter and whose chain ends with an
 * XHeaderFilter named "x-header"; the same AuthHandler goes to both. setListener replaces the
 * handler in both places.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthConverter;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.filter.XHeaderFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpClient;
import com.ixrarel.mobile.net.http.HttpConfig;

/**
 * 所有请求加入x-header的拦截器
 */
public class XHeaderClient extends BaseClient {

    private DefaultHttpSession client;
    private AuthConverter headerInterceptor;

    public XHeaderClient(Context context, AuthHandler authListener) {
        headerInterceptor = new AuthConverter(authListener);
        HttpClient httpClient = ApiClient.getInstance(context).getHttpClient();
        // A new HttpConfig is made from the shared client's config so that the converter can be
        // set for this session alone.
        HttpConfig config = new HttpConfig(httpClient.getConfig());
        config.setConverter(headerInterceptor);
        client = httpClient.newHttpSession(context);
        client.setConfig(config);
        client.getFilterChain().addLast("x-header", new XHeaderFilter(authListener));
    }

    public void setListener(AuthHandler listener) {
        headerInterceptor.setHandler(listener);
        // If no filter is found under "x-header", the null check skips it and only the converter
        // picks up the new handler.
        XHeaderFilter authFilter = (XHeaderFilter) client.getFilterChain().getFilter("x-header");
        if (authFilter != null) {
            authFilter.setTokenHandler(listener);
        }
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
