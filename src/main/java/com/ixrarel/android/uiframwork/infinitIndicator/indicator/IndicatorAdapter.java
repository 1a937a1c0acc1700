package com.ixrarel.android.uiframwork.infinitIndicator.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.infinitIndicator.bean.IndicatorBean;
import com.ixrarel.android.uiframwork.infinitIndicator.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an InfiniteIndicatorLayout. Infinite, it counts a hundred rounds of its pages, so
 * that the pager can start in the middle (InfiniteIndicatorLayout.moveToStart) and turn either
 * way; position p shows page p % getRealCount().
 */
public class IndicatorAdapter extends PagerAdapter {
    private static final int ROUNDS = 100;

    private final Context context;
    private final List<IndicatorBean> items = new ArrayList<IndicatorBean>();
    private ProgressListener.Listener listener;
    private boolean infinite = true;

    public IndicatorAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ProgressListener.Listener listener) {
        this.listener = listener;
    }

    public <T extends IndicatorBean> void addItem(T item) {
        items.add(item);
        notifyDataChanged();
    }

    /** Redraws the pages and tells the layout, whose indicator redraws too. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.refreshIndicator();
        }
    }

    public int getRealCount() {
        return items.size();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return infinite && real > 1 ? real * ROUNDS : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position % getRealCount()).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
