package com.ixrarel.mobile.ads;

import com.ixrarel.mobile.ads.request.TrackingRequest;

/**
 * 广告SDK入口: holds the ad SDK's settings.
 */
public class AdsSdk {

    private static final AdsSdk instance = new AdsSdk();

    private final Config config = new Config();

    public static AdsSdk getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final TrackingRequest.TrackingConfig trackingConfig = new TrackingRequest.TrackingConfig();

        public TrackingRequest.TrackingConfig getTrackingConfig() {
            return trackingConfig;
        }
    }
}
