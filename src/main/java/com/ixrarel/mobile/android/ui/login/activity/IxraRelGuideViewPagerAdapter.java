/*
 * Feeds a ViewPager a fixed list of ready-made views: instantiateItem adds the view at a position
 * to the container and returns it as the page key, and destroyItem removes that same view.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import java.util.List;

/**
 * 引导页面的适配器.
 */
public class IxraRelGuideViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    @Override
    public int getCount() {
        return pageViews.size();
    }

    public IxraRelGuideViewPagerAdapter(List<View> views) {
        pageViews = views;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the View itself, so the object returned by instantiateItem matches by
        // identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused, not inflated, so one still attached to a parent makes addView throw.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }
}
