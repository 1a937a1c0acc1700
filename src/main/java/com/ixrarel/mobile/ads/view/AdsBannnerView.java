package com.ixrarel.mobile.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrarel.mobile.ads.model.local.AdsModule;

/**
 * Stand-in for the ad service's banner (see AdsRequest, which never delivers an ad): it keeps the
 * ad it is given and tells the show and close listeners; it draws nothing. README names it.
 */
public class AdsBannnerView extends BaseAdView {

    public AdsBannnerView(Context context) {
        super(context);
    }

    public AdsBannnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCloseEnable(boolean closeEnable) {
    }

    public void setAutoClose(boolean autoClose) {
    }

    @Override
    public void prepareAd() {
    }

    @Override
    public void loadAd(AdsModule module) {
        setAdsModule(module);
        if (showListener != null) {
            showListener.onAdShow(module);
        }
    }

    @Override
    public void cleanAd() {
        AdsModule shown = getAdsModule();
        setAdsModule(null);
        if (shown != null && closeListener != null) {
            closeListener.onAdClose(shown);
        }
    }

    public void release() {
        cleanAd();
    }
}
