/*
 * Hands BaseClient a session opened from the shared ApiClient with no filters added here, so
 * requests go out with only what that session already carries.
 */
package com.ixrarel.mobile.apiframework.client;

import android.content.Context;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.net.http.DefaultHttpSession;

public class DefaultClient extends BaseClient {
    private DefaultHttpSession client;

    public DefaultClient(Context context) {
        client = ApiClient.getInstance(context).openSession(null);
    }

    @Override protected DefaultHttpSession createClient() {
        return client;
    }
}
