package com.ixrarel.mobile.android.config.model;

import com.google.gson.annotations.SerializedName;

//组合的值
public class MiscConfig {
    @SerializedName(value = "other_ver")
    private String otherVer = null;
    private String tel = null;
    @SerializedName(value = "close_appbanner")
    private int closeAppbanner = 0;
    @SerializedName(value = "config_interval")
    private int configInterval = 10;
    @SerializedName(value = "banner_interval")
    private int bannerInterval = 60;
    @SerializedName(value = "app_unread_show")
    private int appUnreadShow = 0;
    @SerializedName(value = "dsp_timeout_request")
    private int dspTimeoutRequest = 600;
    @SerializedName(value = "dsp_timeout_download")
    private int dspTimeoutDownload = 900;

    @SerializedName(value = "activation_times")
    private int activationTimes = 15;
    @SerializedName(value = "activation_num")
    private int activationNum = 40;
    @SerializedName(value = "interval_days")
    private int intervalDays = 60;

    public MiscConfig(){

    }
    public int getAppUnreadShow() {
        return appUnreadShow;
    }

    public void setAppUnreadShow(int appUnreadShow) {
        this.appUnreadShow = appUnreadShow;
    }

    /**
     * @return the bannerInterval
     */
    public int getBannerInterval() {
        return bannerInterval;
    }

    /**
     * @param bannerInterval the bannerInterval to set
     */
    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public int getCloseAppbanner() {
        return closeAppbanner;
    }

    public void setCloseAppbanner(int closeAppbanner) {
        this.closeAppbanner = closeAppbanner;
    }

    public int getConfigInterval() {
        return configInterval;
    }

    public void setConfigInterval(int configInterval) {
        this.configInterval = configInterval;
    }

    public int getDspTimeoutDownload() {
        return dspTimeoutDownload;
    }

    public void setDspTimeoutDownload(int dspTimeoutDownload) {
        this.dspTimeoutDownload = dspTimeoutDownload;
    }

    public int getDspTimeoutRequest() {
        return dspTimeoutRequest;
    }

    public void setDspTimeoutRequest(int dspTimeoutRequest) {
        this.dspTimeoutRequest = dspTimeoutRequest;
    }

    public String getOtherVer() {
        return otherVer;
    }

    public void setOtherVer(String otherVer) {
        this.otherVer = otherVer;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getActivationTimes() {
        return activationTimes;
    }

    public void setActivationTimes(int activationTimes) {
        this.activationTimes = activationTimes;
    }

    public int getActivationNum() {
        return activationNum;
    }

    public void setActivationNum(int activationNum) {
        this.activationNum = activationNum;
    }

    public int getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    /** The name that the callers use for getCloseAppbanner. */
    public int getCloseAppBanner() {
        return getCloseAppbanner();
    }

    // The app comment prompt (AppConfig2.getAppCommentConfig) reads the activation values under these names.

    /** Active launches and foreground visits needed before the comment prompt shows. */
    public int getActiveCommentNum() {
        return getActivationNum();
    }

    /** Days that a shown comment prompt is held back. */
    public int getPopUpDays() {
        return getIntervalDays();
    }

    /** The interval (days) of the comment prompt. */
    public int getPromptInterval() {
        return getIntervalDays();
    }

    /** Seconds in the foreground that count as one activation. */
    public int getActiveDuration() {
        return getActivationTimes();
    }

    /**
     * Called at each launch before it is counted. The values are set from the server's additional
     * data as it arrives (ConfigHandler), so there is nothing to reload here.
     */
    public void refresh() {
    }
}
