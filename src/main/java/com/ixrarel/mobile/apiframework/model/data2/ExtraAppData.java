/*
 * Holds extra app configuration: a version string and an ExtraData block read from the
 * additional_data key. ExtraData mixes private fields that have getters with public fields that
 * have initializers. Gson builds it through its implicit no-arg constructor, so each initialized
 * default stays in place unless the JSON supplies that key.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.HashMap;

public class ExtraAppData {
    /**
     * version has no annotation, so it is read from the key named version.
     */
    private String version;
    @com.google.gson.annotations.SerializedName("additional_data")
    private ExtraData extraData;

    public static class ExtraData {
        private String tel;
        @com.google.gson.annotations.SerializedName("feature_switch")
        public HashMap<String, Integer> featureSwitch;
        /**
         * config_interval, banner_interval and app_unread_show have no initializer, so each reads
         * as 0 when missing.
         */
        @com.google.gson.annotations.SerializedName("config_interval")
        private int configInterval;
        @com.google.gson.annotations.SerializedName("banner_interval")
        private int bannerInterval;
        @com.google.gson.annotations.SerializedName("app_unread_show")
        private int appUnreadShow;

        @com.google.gson.annotations.SerializedName("dsp_timeout_request")
        public int dspTimeoutRequest = 600;//请求广告，超时时间
        @com.google.gson.annotations.SerializedName("dsp_timeout_download")
        public int dspTimeoutDownload = 900;//下载广告，超时时间

        /**
         * 15, 40 and 60 are the values used when activation_times, activation_num and
         * interval_days are absent from the JSON.
         */
        @com.google.gson.annotations.SerializedName("activation_times")
        private int activationTimes = 15;
        @com.google.gson.annotations.SerializedName("activation_num")
        private int activationNum = 40;
        @com.google.gson.annotations.SerializedName("interval_days")
        private int intervalDays = 60;

        public String getTel() {
            return tel;
        }

        public HashMap<String, Integer> getFeatureSwitch() {
            return featureSwitch;
        }

        public int getConfigInterval() {
            return configInterval;
        }

        public int getBannerInterval() {
            return bannerInterval;
        }

        public int getAppUnreadShow() {
            return appUnreadShow;
        }

        public int getDspTimeoutDownload() {
            return dspTimeoutDownload;
        }

        public int getDspTimeoutRequest() {
            return dspTimeoutRequest;
        }

        public int getActivationTimes() {
            return activationTimes;
        }

        public int getActivationNum() {
            return activationNum;
        }

        public int getIntervalDays() {
            return intervalDays;
        }

        @Override public String toString() {
            return "ExtraData{" +
                    "tel='" + tel + '\'' +
                    ", featureSwitch=" + featureSwitch +
                    ", configInterval=" + configInterval +
                    ", bannerInterval=" + bannerInterval +
                    ", appUnreadShow=" + appUnreadShow +
                    ", dspTimeoutRequest=" + dspTimeoutRequest +
                    ", dspTimeoutDownload=" + dspTimeoutDownload +
                    ", activationTimes=" + activationTimes +
                    ", activationNum=" + activationNum +
                    ", intervalDays=" + intervalDays +
                    '}';
        }
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns null when additional_data is absent, so none of the defaults above apply in that
     * case.
     */
    public ExtraData getExtraData() {
        return extraData;
    }

    @Override public String toString() {
        return "ExtraAppData{" +
                "version='" + version + '\'' +
                ", extraData=" + extraData +
                '}';
    }
}
