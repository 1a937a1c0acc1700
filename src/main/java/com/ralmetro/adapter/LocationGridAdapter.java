/*
 * Turns a list of image path strings into a grid of thumbnails. setPaths replaces the adapter's
 * own copy of the list and refreshes the grid. getView reuses cells through a GridHolder stored as
 * the view tag, loads each path through Glide as a ThumbnailKey with a placeholder, and reports
 * taps to the GridClickListener when one is set.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.image.glide.ThumbnailKey;

import java.util.ArrayList;
import java.util.List;

public class LocationGridAdapter extends BaseInflaterAdapter {

    /**
     * The adapter's own list, created in the constructor, so getCount works before setPaths is
     * ever called.
     */
    private ArrayList<String> paths = null;
    public GridClickListener listener = null;
    private Drawable placeholder = null;
    /**
     * A single field shared by all cells and overwritten on every getView, so it only refers to
     * the cell being bound during that call.
     */
    GridHolder holder = null;

    public LocationGridAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(this.context);
        paths = new ArrayList<String>();
        placeholder = this.context.getResources().getDrawable(R.drawable.btn_list_camera);
    }

    /**
     * The old paths are cleared first, so a null or empty argument leaves the grid empty rather
     * than failing.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        if (paths != null && paths.size() > 0) {
            this.paths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new GridHolder();
            convertView = inflater.inflate(R.layout.layout_report_location_gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gridview_rp_loca);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        final String path = paths.get(position);

        // The request options are built on first use and then reused for every later cell.
        if (requestOptions == null) {
            requestOptions = com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.btn_list_pic);
        }
        com.bumptech.glide.Glide.with(context).load(new ThumbnailKey(paths.get(position), true)).apply(requestOptions).into(holder.imageView);
        // A new click listener is set on every bind, so a recycled cell reports its current
        // position and path rather than those it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(position, path);
                }
            }
        });
        return convertView;
    }

    public interface GridClickListener {
        void onItemClick(int position, Object object);
    }

    public void setOnItemClickListener(GridClickListener l) {
        listener = l;
    }

    class GridHolder {
        ImageView imageView = null;
    }

    private com.bumptech.glide.request.RequestOptions requestOptions;
}
