package com.ixrarel.mobile.ads.request;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告监测请求: calls one report URL (show, click or skip) with a GET and tells the callback how it went.
 */
public class TrackingRequest implements Runnable {

    private final String url;
    private final TrackingConfig config;
    private final TrackingCallback callback;

    public TrackingRequest(String url, TrackingConfig config, TrackingCallback callback) {
        this.url = url;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.getTimeout());
            conn.setReadTimeout(config.getTimeout());
            int code = conn.getResponseCode();
            if (code >= 200 && code < 400) {
                callback.onSuccess(url);
            } else {
                callback.onFailure(url, new java.io.IOException("HTTP " + code));
            }
        } catch (Exception e) {
            callback.onFailure(url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface TrackingCallback {
        void onSuccess(String url);

        void onFailure(String url, Throwable t);
    }

    /** The report calls' settings. */
    public static class TrackingConfig {
        private int timeout = 10000;

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
