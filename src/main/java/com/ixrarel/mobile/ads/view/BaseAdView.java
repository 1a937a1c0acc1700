/*
 * Base for ad views: it holds the ad module and the show, close and click listeners that
 * subclasses call when those events happen, plus a GIF flag that AdsSplashView reads when building
 * its image. Subclasses supply prepareAd, loadAd and cleanAd. The listener fields are
 * package-private, so subclasses in this package read them directly and skip the call when one is
 * null.
 */
package com.ixrarel.mobile.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixrarel.mobile.ads.model.local.AdsModule;

/**
 * @desc : 所有广告view的父类
 */
public abstract class BaseAdView extends RelativeLayout {

    OnAdShowListener showListener;
    OnAdCloseListener closeListener;

    OnAdClickListener clickListener;

    /**
     * Null until a subclass stores one, as AdsSplashView.loadAd does; getAdsModule returns it as
     * is.
     */
    AdsModule adsModule;

    /**
     * 是否支持动态图，默认支持
     */
    boolean gifEnabled = true;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdCloseListner(OnAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnAdClickListner(OnAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnAdShowListner(OnAdShowListener showListener) {
        this.showListener = showListener;
    }

    public abstract void prepareAd();

    public abstract void loadAd(AdsModule module);

    public abstract void cleanAd();

    public AdsModule getAdsModule() {
        return adsModule;
    }

    public void setAdsModule(AdsModule adsModule) {
        this.adsModule = adsModule;
    }

    /**
     * 设置是否支持动态图
     *
     * @param gifEnable true or false
     */
    public void setGifEnable(boolean gifEnable) {
        gifEnabled = gifEnable;
    }

    /**
     * 是否支持动态图
     */
    public boolean isGifEnable() {
        return gifEnabled;
    }

    /**
     * 广告关闭事件
     */
    public interface OnAdCloseListener {
        void onAdClose(AdsModule adsModule);
    }

    /**
     * 广告点击事件
     */
    public interface OnAdClickListener {
        /**
         * AdsSplashView passes 0 as actionType on every call.
         */
        void onClick(int actionType, AdsModule adsModule);
    }

    /**
     * 广告显示事件
     */
    public interface OnAdShowListener {
        void onAdShow(AdsModule adsModule);
    }

}
