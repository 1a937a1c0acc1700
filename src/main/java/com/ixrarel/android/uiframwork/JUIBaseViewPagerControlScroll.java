/*
 * ViewPager whose swipe paging can be turned off with setNoScroll. While the flag is set, both
 * touch handlers return false, so the pager neither intercepts nor consumes touches.
 * setCurrentItem still changes pages from code.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 增加控制viewPager滑动的ViewPager
 */
public class JUIBaseViewPagerControlScroll extends ViewPager {

    /**
     * Defaults to false, so touch paging works until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public JUIBaseViewPagerControlScroll(Context context) {
        super(context);
    }

    public JUIBaseViewPagerControlScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean getNoScroll() {
        return noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}
