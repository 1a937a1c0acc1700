/*
 * Handles a click on a splash ad view and returns a boolean result.
 */
package com.ixrarel.mobile.android.ui.filter;

import com.ixrarel.mobile.ads.view.AdsSplashView;

/**
 * 点击筛选
 *
 */
public interface ViewFilter {

    boolean onItemClick2(AdsSplashView clickedView);
}
