package com.ixrarel.mobile.android.ui.advert.callback;

import com.ixrarel.mobile.ads.model.local.AdsModule;

/**
 * Told when the user taps the ad of a splash view that {@link com.ixrarel.mobile.android.ui.advert.util.AdDisplayHelper}
 * shows; returns true when it opened the ad, and the splash then closes.
 */
public interface AdsModuleCallback {

    boolean onModuleClick(AdsModule module);
}
