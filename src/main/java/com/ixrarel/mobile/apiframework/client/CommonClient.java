/*
 * Opens a session from the shared ApiClient with an EimFilter appended under "eimfilter", so every
 * call created through BaseClient.newCall passes that filter. No handler is taken, so nothing can
 * be swapped later.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.filter.EimFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

/**
 * 加入公共信息的拦截器
 */
public class CommonClient extends BaseClient {
    private DefaultHttpSession client;

    public CommonClient(Context context) {
        this.client = ApiClient.getInstance(context).openSession(null);
        this.client.getFilterChain().addLast("eimfilter", new EimFilter());
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
