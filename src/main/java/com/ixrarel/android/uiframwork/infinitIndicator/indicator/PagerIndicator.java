package com.ixrarel.android.uiframwork.infinitIndicator.indicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a banner's pager is current.
 */
public interface PagerIndicator {
    void setViewPager(ViewPager viewPager);

    ViewPager getViewPager();

    /** The number of pages changed. */
    void refresh();

    /** Page changes are handed on to this listener too. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
