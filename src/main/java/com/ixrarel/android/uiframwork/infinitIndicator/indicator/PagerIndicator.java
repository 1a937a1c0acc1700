package com.ixrarel.android.uiframwork.infinitIndicator.indicator;

import android.support.v4.view.ViewPager;

/** What shows which page of an InfiniteIndicatorLayout's pager is current. */
public interface PagerIndicator {
    void setViewPager(ViewPager viewPager);

    ViewPager getViewPager();

    /** The pager's pages changed: draw them again. */
    void refresh();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
