package com.prilaria.adapter;

import android.support.v4.b.i_2;
import android.support.v4.b.n_2;
import android.support.v4.b.r_2;

import java.util.ArrayList;

/**
 * Pager adapter that serves the given fragments by index; the list is kept, not copied, so later
 * changes to it change the pages.
 */
public class FragmentListAdapter extends r_2 {
    private ArrayList<i_2> fragments;

    public FragmentListAdapter(n_2 fm, ArrayList<i_2> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public i_2 a(int position) {
        return fragments.get(position);
    }

    /**
     * Defers to the base class for the position of a page object.
     */
    @Override
    public int a(Object object) {
        return super.a(object);
    }

}
