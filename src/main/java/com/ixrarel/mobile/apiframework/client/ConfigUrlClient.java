/*
 * Opens a session from the shared ApiClient and appends a ConfigUrlFilter, built with null, under
 * "mobiconfigurl"; calls created through BaseClient.newCall go through this session. Nothing is
 * exposed to change the filter afterwards.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.filter.ConfigUrlFilter;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

public class ConfigUrlClient extends BaseClient {
    private DefaultHttpSession client;

    public ConfigUrlClient(Context context) {
        client = ApiClient.getInstance(context).openSession(null);
        client.getFilterChain().addLast("mobiconfigurl", new ConfigUrlFilter(null));
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
