package com.ixrarel.android.uiframwork.infinitIndicator.bean;

import android.content.Context;
import android.view.View;

/**
 * One page of an InfiniteIndicatorLayout. An infinite pager may show the same page at two
 * positions at once, so getView makes a new view on each call.
 */
public abstract class IndicatorBean {
    protected final Context context;

    public IndicatorBean(Context context) {
        this.context = context;
    }

    public abstract View getView();
}
