package com.ixrarel.mobile.android.ui.state;

import com.ixrarel.mobile.android.ui.ad.display.AdPopupController;

/**
 * Plain stand-in for the ad network's popup state (an ad service that is not rebuilt): reset once a
 * popup request has been made, so that the next foregrounding asks afresh.
 */
public class UiStateManager {

    private static UiStateManager instance;

    public static synchronized UiStateManager getInstance() {
        if (instance == null) {
            instance = new UiStateManager();
        }
        return instance;
    }

    public void reset() {
        AdPopupController.getInstance().clear();
    }
}
