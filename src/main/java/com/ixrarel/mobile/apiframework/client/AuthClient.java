/*
 * Opens a session from the shared ApiClient and appends an AuthFilter named "auth" to its filter
 * chain, so every call made through BaseClient.newCall passes that filter. setListener swaps the
 * handler on the same filter instance, and later requests use the new handler.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.filter.AuthFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

/**
 * 所有请求加入auth的拦截器
 */
public class AuthClient extends BaseClient {
    private DefaultHttpSession client;
    private AuthFilter authInterceptor;

    public AuthClient(Context context, AuthHandler listener) {
        this.client = ApiClient.getInstance(context).openSession(null);
        this.authInterceptor = new AuthFilter(listener);
        this.client.getFilterChain().addLast("auth", authInterceptor);
    }

    public void setListener(AuthHandler authListener) {
        authInterceptor.setTokenHandler(authListener);
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
