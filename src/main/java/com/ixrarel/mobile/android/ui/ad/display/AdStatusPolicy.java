package com.ixrarel.mobile.android.ui.ad.display;

import android.content.Context;

/**
 * Plain stand-in for the ad network's policy (an ad service that is not rebuilt): whether the ads
 * that the network marks as adverts are to be left out. With no ad network there is no such policy: nothing is
 * left out.
 */
public class AdStatusPolicy {

    private static AdStatusPolicy instance;

    public static synchronized AdStatusPolicy getInstance() {
        if (instance == null) {
            instance = new AdStatusPolicy();
        }
        return instance;
    }

    public boolean isFiltered(Context context) {
        return false;
    }
}
