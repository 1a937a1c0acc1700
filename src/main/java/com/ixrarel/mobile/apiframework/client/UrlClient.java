/*
 * Opens a session from the shared ApiClient and appends a UrlFilter under "url", giving it the
 * AuthHandler passed in. Unlike the other clients that take a handler, it offers no way to replace
 * that handler later.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.filter.UrlFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

public class UrlClient extends BaseClient {
    private DefaultHttpSession client;

    public UrlClient(Context context, AuthHandler listener) {
        this.client = ApiClient.getInstance(context).openSession(null);
        this.client.getFilterChain().addLast("url", new UrlFilter(listener));
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
