/*
 * Sends the tracking pings for one ad event. Each non-empty URL has its time tokens filled in, is
 * wrapped in a TrackingRequest built with the SDK's tracking config, and is queued. Each callback
 * files its URL under success or failure and bumps a counter. When the counter reaches the number
 * of non-empty URLs, the registered DispatchCallback gets the event type, the ad and both lists. A
 * single shared instance holds that listener, so setListener replaces it for every dispatch still
 * waiting on results.
 */
package com.ixrarel.mobile.ads.helper;

import android.text.TextUtils;

import com.ixrarel.mobile.ads.AdsSdk;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.request.AdsRequestQueue;
import com.ixrarel.mobile.ads.request.TrackingRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告事件分发器
 *
 */
public class AdsDispatcher {

    /**
     * Built eagerly when the class loads, so getInstance needs no lazy check.
     */
    static AdsDispatcher instance = new AdsDispatcher();
    DispatchCallback listener;

    public interface DispatchCallback {
        void onResult(byte evtType, AdsModule ads, List<String> success, List<String> failed);
    }

    private AdsDispatcher() {
    };

    public static AdsDispatcher getInstance() {
        return instance;
    }

    /**
     * A null or empty array returns before anything is queued. If every entry is empty, nothing is
     * queued and onResult is never called, since no callback can run.
     */
    public void dispatch(final byte evtType, final String[] urls, final AdsModule ads) {
        if (urls == null || urls.length == 0) {
            return;
        }

        AdsRequestQueue queue = AdsRequestQueue.getInstance();

        // A thread-safe list and counter let callbacks that land on different threads add and
        // count without locks. They are created per call, so separate dispatches keep separate
        // results.
        final List<String> success = new CopyOnWriteArrayList<String>();
        final List<String> failed = new CopyOnWriteArrayList<String>();
        final AtomicInteger reported = new AtomicInteger();
        // Counted before any request is queued, so expected is fixed before a callback can report
        // back; {"a", "", "b"} gives 2.
        int valid = 0;
        for (String u : urls) {
            if (!TextUtils.isEmpty(u)) {
                valid++;
            }
        }
        final int expected = valid;

        for (int i = 0; i < urls.length; i++) {
            final String url = urls[i];

            if (TextUtils.isEmpty(url)) {
                continue;
            }

            String newUrl = replaceTimeTokens(url);

                TrackingRequest request = new TrackingRequest(newUrl,
                        AdsSdk.getInstance().getConfig().getTrackingConfig(),
                        new TrackingRequest.TrackingCallback() {
                            @Override
                            public void onSuccess(String url) {
                                success.add(url);
                                // The result fires once every non-empty URL has reported; empty
                                // URLs are skipped and not counted.
                                if (reported.incrementAndGet() == expected) {
                                    // The listener field is read when the last callback lands, not
                                    // when dispatch began.
                                    if (AdsDispatcher.this.listener != null) {
                                        AdsDispatcher.this.listener.onResult(evtType, ads, success, failed);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(String url, Throwable t) {
                                failed.add(url);
                                // Only the callback that brings the count to the total fires
                                // onResult, so it fires once.
                                if (reported.incrementAndGet() == expected) {
                                    if (AdsDispatcher.this.listener != null) {
                                        AdsDispatcher.this.listener.onResult(evtType, ads, success, failed);
                                    }
                                }
                            }
                });
                queue.add(request);
        }
    }

    public void setListener(DispatchCallback listener) {
        this.listener = listener;
    }

    /**
     * Both tokens share one clock reading taken per URL: at 12345678 ms, "$TS" becomes "12345678"
     * and "$SS" becomes "12345", whole seconds truncated. Every occurrence is replaced, and a URL
     * without tokens comes back unchanged.
     */
    String replaceTimeTokens(String url) {
        long timestamp = System.currentTimeMillis();
        String newUrl = url;
        if (newUrl.contains("$TS")) {
            newUrl = newUrl.replace("$TS", String.valueOf(timestamp));
        }
        if (newUrl.contains("$SS")) {
            newUrl = newUrl.replace("$SS", String.valueOf(timestamp / 1000));
        }
        return newUrl;
    }
}
