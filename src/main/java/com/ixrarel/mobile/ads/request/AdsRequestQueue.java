package com.ixrarel.mobile.ads.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求队列: runs the ad requests (reports, downloads) on a small pool of background threads.
 */
public class AdsRequestQueue {

    private static final AdsRequestQueue instance = new AdsRequestQueue();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private AdsRequestQueue() {
    }

    public static AdsRequestQueue getInstance() {
        return instance;
    }

    public void add(Runnable request) {
        executor.execute(request);
    }
}
