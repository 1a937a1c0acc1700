package com.ixrarel.android.uiframwork.photochoice.ui.photolist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.List;

/**
 * Grid adapter over photo items: each row inflates the layout and fills the view to[i] from the
 * item's key from[i] (an image view loads the path, a text view shows the text).
 */
public class PhotoListAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoItem> items;
    private int resource;
    private String[] from;
    private int[] to;

    public PhotoListAdapter(Context context, List<PhotoItem> items, int resource, String[] from, int[] to) {
        this.context = context;
        this.items = items;
        this.resource = resource;
        this.from = from;
        this.to = to;
    }

    /**
     * Takes the list reference as it is, then redraws the grid.
     */
    public void setItems(List<PhotoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        PhotoItem item = items.get(position);
        for (int i = 0; i < from.length && i < to.length; i++) {
            View target = view.findViewById(to[i]);
            Object value = item.get(from[i]);
            if (target instanceof ImageView) {
                Glide.with(context).load(value == null ? null : value.toString()).into((ImageView) target);
            } else if (target instanceof TextView) {
                ((TextView) target).setText(value == null ? "" : value.toString());
            }
        }
        return view;
    }
}
