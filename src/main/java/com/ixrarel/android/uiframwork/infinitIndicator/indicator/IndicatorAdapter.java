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
 * The banner's pages. In infinite mode the pager sees many times the real pages, and a position is
 * mapped back to its real page with getRealPosition.
 */
public class IndicatorAdapter extends PagerAdapter {
    private static final int INFINITE_PAGES = 1000;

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

    public void removeAllItems() {
        items.clear();
        notifyDataChanged();
    }

    /** The pages changed: the pager and the indicator are told. */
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
    }

    /** The real page of a pager position (-1 while there are no pages). */
    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? -1 : position % count;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return infinite && count > 2 ? count * INFINITE_PAGES : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(getRealPosition(position)).getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public Context getContext() {
        return context;
    }
}
