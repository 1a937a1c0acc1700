/*
 * Extends the contact tree list with one footer row, drawn by MoreEncAdapter, after the contact
 * rows whenever the list is non-empty. Taps on the footer go to the listener passed to
 * setClickListener.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MoreFooterAdapter extends ContactTreeAdapter {
    MoreEncAdapter moreAdapter;

    public MoreFooterAdapter(Context context, boolean isOn) {
        super(context, isOn);
        moreAdapter = new MoreEncAdapter(context);
    }

    public void setClickListener(MoreEncAdapter.ClickListener listener) {
        moreAdapter.setClickListener(listener);
    }

    @Override
    public void setItems(ArrayList<Object> items) {
        super.setItems(items);
        if (null != items) {
            // An empty list gets no footer. For example, 4 contacts become 5 rows, with the footer
            // at position 4.
            if (items.size() > 0) {
                this.items.add(new Object());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the "more" footer.
        if (position == (items.size() - 1)) {
            return -1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == -1) {
            return moreAdapter.buildView(position, convertView, parent, null, this);
        }
        return super.getView(position, convertView, parent);
    }
}
