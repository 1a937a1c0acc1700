/*
 * Exposes the OkHttp engine as an HttpClient by building one engine from the config and handing it
 * to the base client.
 */
package com.ixrarel.mobile.net.okhttp;

import com.ixrarel.mobile.net.http.HttpClient;
import com.ixrarel.mobile.net.http.HttpConfig;

public class OkHttpEngineWrapper extends HttpClient{

    public OkHttpEngineWrapper(HttpConfig config) {
        super(OkHttpEngine.create(config));
    }
}
