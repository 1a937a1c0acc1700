/*
 * Holds one lazily created download engine configured with 45000 connect and read timeouts, a
 * concurrency of 2 and a RequestInterceptor. getClient returns the single session carrying the
 * progress filter, while getProgressClient asks the engine for a session on each call.
 */
package com.ixrarel.mobile.apiframework.download;

import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.HttpConfig;
import com.ixrarel.mobile.net.okhttp.OkHttpEngineWrapper;
import com.ixrarel.mobile.net.progress.ProgressInterceptor;

import httpdns.RequestInterceptor;

class ClientHolder {
    private static volatile ClientHolder instance;
    private DefaultHttpSession client;
    private OkHttpEngineWrapper progressClient;

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance is
     * published.
     */
    public static ClientHolder getInstance() {
        if (instance == null) {
            synchronized (ClientHolder.class) {
                if (instance == null) {
                    instance = new ClientHolder();
                }
            }
        }
        return instance;
    }

    private ClientHolder() {
        progressClient = new OkHttpEngineWrapper((new HttpConfig.Builder()).setConnectTimeout(45000).setReadTimeout(45000)
                .setConcurrency(2).setRequestInterceptor(new RequestInterceptor()).build());

        client = progressClient.newHttpSession(null);
        client.getFilterChain().addLast("progress", new ProgressInterceptor());
    }

    public DefaultHttpSession getClient() {
        return client;
    }

    public DefaultHttpSession getProgressClient() {
        // Calls newHttpSession again on each call; the constructor appends the "progress" filter
        // only to the session kept in client.
        return progressClient.newHttpSession(null);
    }
}
