package com.ixrarel.mobile.android.ui.ad.callback;

/**
 * Told when the ad that a screen's TaskFilter showed has finished.
 */
public interface CompleteCallback {

    void onComplete();
}
