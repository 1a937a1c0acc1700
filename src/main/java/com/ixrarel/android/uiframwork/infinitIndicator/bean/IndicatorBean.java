package com.ixrarel.android.uiframwork.infinitIndicator.bean;

import android.view.View;

/**
 * One page of the banner: it builds the view that the pager shows for it.
 */
public interface IndicatorBean {
    View getView();
}
