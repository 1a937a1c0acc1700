/*
 * Supplies pages to a ViewPager from a fixed list of fragments, with page count and order taken
 * directly from that list.
 */
package com.prilaria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class EBFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;


    public EBFragmentPagerAdapter(final FragmentManager fragmentManager, final ArrayList<Fragment> fragments) {
        super(fragmentManager);
        // The list is held by reference, so later changes to it change getCount and getItem.
        this.fragments = fragments;
        if(Boolean.FALSE){
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        // Keeps the base PagerAdapter answer, which treats every page as unchanged.
        return super.getItemPosition(object);
    }

}
