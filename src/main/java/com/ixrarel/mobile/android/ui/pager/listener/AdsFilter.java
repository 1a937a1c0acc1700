/*
 * Decides, for each AdsModule, whether that ad is accepted.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

import com.ixrarel.mobile.ads.model.local.AdsModule;

public interface AdsFilter {
    boolean acceptsAd(AdsModule item);
}
