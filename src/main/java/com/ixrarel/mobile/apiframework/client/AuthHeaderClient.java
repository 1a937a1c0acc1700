/*
 * Builds a session of its own whose config uses an AuthHeaderConverter and whose filter chain ends
 * with an AuthHeaderFilter named "auth", both given the same AuthHandler. setListener has to
 * update both, because each keeps its own handler.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.auth.AuthHeaderConverter;
import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.filter.AuthHeaderFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpClient;
import com.ixrarel.mobile.net.http.HttpConfig;

/**
 * 所有请求加入auth的拦截器
 */
public class AuthHeaderClient extends BaseClient {
    private DefaultHttpSession client;
    private AuthHeaderConverter interceptor;

    public AuthHeaderClient(Context context, AuthHandler listener) {
        interceptor = new AuthHeaderConverter(listener);
        HttpClient httpClient = ApiClient.getInstance(context).getHttpClient();
        // The converter goes on a new HttpConfig built from the shared client's config, and only
        // this client's session is given that config.
        HttpConfig config = new HttpConfig(httpClient.getConfig());
        config.setConverter(interceptor);
        client = httpClient.newHttpSession(context);
        client.setConfig(config);
        client.getFilterChain().addLast("auth", new AuthHeaderFilter(listener));
    }

    public void setListener(AuthHandler listener) {
        interceptor.setHandler(listener);
        // Looked up by the name used in the constructor; a null result means no filter is
        // registered as "auth", and only the converter gets the new handler.
        AuthHeaderFilter filter = (AuthHeaderFilter) client.getFilterChain().getFilter("auth");
        if (filter != null) {
            filter.setTokenHandler(listener);
        }
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
