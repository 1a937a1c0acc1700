package com.ixrarel.android.uiframwork.infinitIndicator.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The banner's dots: one for each real page, the current one filled. The screens get the selected
 * real page through setCustomOnPageChangeListener.
 */
public class AnimIndicator extends LinearLayout implements PagerIndicator, ViewPager.OnPageChangeListener {

    public interface PageSelectListener {
        void onPageSelected(int position);
    }

    /** Set once by the screen (MoreApp checks it to add its listener only once). */
    public PageSelectListener customPageListener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int current = -1;

    public AnimIndicator(Context context) {
        this(context, null);
    }

    public AnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCustomOnPageChangeListener(PageSelectListener listener) {
        this.customPageListener = listener;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        refresh();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private int realCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof IndicatorAdapter) {
            return ((IndicatorAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter instanceof IndicatorAdapter ? ((IndicatorAdapter) adapter).getRealPosition(position) : position;
    }

    @Override
    public void refresh() {
        removeAllViews();
        int count = realCount();
        // A single page needs no dots.
        if (count < 2) {
            current = -1;
            return;
        }
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        current = -1;
        select(realPosition(viewPager.getCurrentItem()));
    }

    private void select(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dot.setStroke(1, 0x40000000);
            getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (realCount() > 1) {
            select(realPosition(position));
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (customPageListener != null) {
            customPageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
