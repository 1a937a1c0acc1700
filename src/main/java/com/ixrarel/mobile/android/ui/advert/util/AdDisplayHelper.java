package com.ixrarel.mobile.android.ui.advert.util;

import android.app.Activity;

import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.ads.view.BaseAdView;
import com.ixrarel.mobile.android.ui.advert.callback.AdsModuleCallback;

/**
 * Shows a screen's splash ad (BaseActivity hands it the ad view that the ad SDK prepared): the view's listeners are
 * set, a tap on the ad goes to the callback, and the view shows itself in its dialog.
 */
public class AdDisplayHelper {

    private static AdDisplayHelper instance;

    public static synchronized AdDisplayHelper getInstance() {
        if (instance == null) {
            instance = new AdDisplayHelper();
        }
        return instance;
    }

    /**
     * Shows the splash ad over the activity; the close and show listeners may be null. Returns whether it shows
     * (nothing shows over a finishing activity, or when the view has no ad to show).
     */
    public boolean show(Activity activity, final AdsSplashView view, BaseAdView.OnAdCloseListener closeListener,
                        BaseAdView.OnAdShowListener showListener, final AdsModuleCallback callback) {
        if (activity == null || activity.isFinishing() || view == null) {
            return false;
        }
        view.setOnAdCloseListner(closeListener);
        view.setOnAdShowListner(showListener);
        view.setOnAdClickListner(new BaseAdView.OnAdClickListener() {
            @Override
            public void onClick(int actionType, AdsModule adsModule) {
                if (callback != null && callback.onModuleClick(adsModule)) {
                    view.dismissAd();
                }
            }
        });
        return view.showAd();
    }
}
