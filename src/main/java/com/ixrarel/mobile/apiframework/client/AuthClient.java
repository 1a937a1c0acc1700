package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthListener;
import com.ixrarel.mobile.apiframework.filter.AuthFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

/**
 * 所有请求加入auth的拦截器
 */
public class AuthClient extends BaseClient {
    private DefaultHttpSession client;
    private AuthFilter authInterceptor;

    /**
     * The auth filter is kept in a field so setListener can update it without looking it up by
     * name.
     */
    public AuthClient(Context context, AuthListener listener) {
        this.client = ApiClient.getInstance(context).createRequest(null);
        this.authInterceptor = new AuthFilter(listener);
        this.client.getFilterChain().addFilter("common");
        this.client.getFilterChain().addFilter("auth", authInterceptor);
    }

    /**
     * Only the filter holds the listener here; this client registers no converter.
     */
    public void setListener(AuthListener authListener) {
        authInterceptor.setListener(authListener);
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
