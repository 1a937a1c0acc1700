package com.ixrarel.core;

import bean.SendDataBean;

import http.client.HttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The disk's request sender ({@code NetdiskConfig.listener}): hands each request to the HTTP client on one worker
 * thread, in the order they were queued, while it is enabled.
 */
public class NetdiskCallback {
    private final HttpClient client;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean enabled = true;

    private NetdiskCallback(HttpClient client) {
        this.client = client;
    }

    public static NetdiskCallback wrap(HttpClient client) {
        return new NetdiskCallback(client);
    }

    public void send(final SendDataBean request) {
        if (!enabled || worker.isShutdown()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                client.send(request);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Drops the requests still queued. */
    public void stop() {
        worker.shutdownNow();
    }

    public void release() {
        enabled = false;
        stop();
    }
}
