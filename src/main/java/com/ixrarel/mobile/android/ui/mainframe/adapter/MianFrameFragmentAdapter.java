/*
 * Serves the main screen's pager fragments by position from a list, leaving creation and state
 * saving to FragmentStatePagerAdapter.
 */
package com.ixrarel.mobile.android.ui.mainframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 主界面的Fragment Adapter.
 */
public class MianFrameFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        // The pager may ask again for the same position after destroying its page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // TODO 这个需要处理
    protected MianFrameFragmentAdapter() {
        super(null);
    }
}
