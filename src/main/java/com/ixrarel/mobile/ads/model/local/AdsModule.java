package com.ixrarel.mobile.ads.model.local;

/**
 * 本地广告模型: one advert as the ad views read it (image, display time, skip style, report URLs, target).
 */
public class AdsModule {

    private String id;
    private AdsImage adsImage;
    /** Display time of the splash countdown in milliseconds; zero or less shows nothing. */
    private long displayTime;
    /** Local file of the downloaded image. */
    private String filePath;
    private boolean clientLogo;
    /** Skip button style "text,fill,stroke"; empty hides the button. */
    private String skip;
    private String[] showUrls;
    private String[] clickUrls;
    private String[] skipUrls;
    private String targetUrl;
    /** 1 when the target URL takes the user's login. */
    private int auth;
    private String dspName;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public AdsImage getAdsImage() {
        return adsImage;
    }

    public void setAdsImage(AdsImage adsImage) {
        this.adsImage = adsImage;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isClientLogo() {
        return clientLogo;
    }

    public void setClientLogo(boolean clientLogo) {
        this.clientLogo = clientLogo;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String[] getShowUrls() {
        return showUrls;
    }

    public void setShowUrls(String[] showUrls) {
        this.showUrls = showUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(String[] clickUrls) {
        this.clickUrls = clickUrls;
    }

    public String[] getSkipUrls() {
        return skipUrls;
    }

    public void setSkipUrls(String[] skipUrls) {
        this.skipUrls = skipUrls;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    /** The advert's image as the server names it. */
    public static class AdsImage {
        private String url;

        public AdsImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
