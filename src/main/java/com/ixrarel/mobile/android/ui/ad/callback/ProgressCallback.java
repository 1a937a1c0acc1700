package com.ixrarel.mobile.android.ui.ad.callback;

/**
 * Told how far the showing of an ad (a screen's TaskFilter) has come.
 */
public interface ProgressCallback {

    void onProgress(int progress, int total);
}
