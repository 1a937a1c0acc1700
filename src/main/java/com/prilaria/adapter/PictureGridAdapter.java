/*
 * Shows DiskItems as a grid of images that Glide loads from each item's title, with a checkbox and
 * overlay reflecting whether the item's name is a key in FileBrowserState.selectedItems. setItems
 * replaces the adapter's own copy of the list and refreshes the grid. setSelectMode only changes
 * whether checkboxes show on cells bound afterwards. Taps and long presses go to the DrawListener
 * and LongClickListener types from AdapterListeners.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilaria.R;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;

import java.util.ArrayList;

public class PictureGridAdapter extends BaseInflaterAdapter {

    /**
     * The adapter's own list; setItems copies entries in, so later changes to the caller's list
     * have no effect until setItems runs again.
     */
    private ArrayList<DiskItem> items = new ArrayList<DiskItem>();

    private PictureViewHolder viewHolder;

    private View currentView;
    private boolean selectMode = false;
    private AdapterListeners.LongClickListener longClickListener = null;
    private AdapterListeners.DrawListener clickListener = null;


    public PictureGridAdapter(Context context) {
        this.context = context;
        this.inflater = this.obtainInflater(context);

    }

    /**
     * The old entries are cleared before addAll, so a null argument throws only after the grid's
     * list is already empty.
     */
    public void setItems(ArrayList<DiskItem> items) {
        this.items.clear();
        this.items.addAll(items);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the position, so ids change when setItems reorders or replaces entries.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(AdapterListeners.DrawListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(AdapterListeners.LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DiskItem item = this.items.get(position);
        if (convertView == null) {
            viewHolder = new PictureViewHolder();
            convertView = inflater.inflate(R.layout.layout_eb_picture_gridview_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_eb_picture_item_image);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_eb_picture_item_select);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_eb_picture_checkbox);
            viewHolder.background = convertView.findViewById(R.id.cb_eb_picture_bg_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }
        // currentView is the most recently bound cell; click callbacks pass the tapped cell.
        currentView = convertView;
        // A null entry or one with a null title skips all of this, leaving the recycled cell's
        // previous image and checkbox state in place.
        if (item instanceof DiskItem) {
            if (item != null && item.title != null) {
                // The title string is handed to Glide as the image source.
                viewHolder.loadImage(item.title, viewHolder.image);
                viewHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                // Selection state comes from the shared selected-files map keyed by name; a
                // missing entry means not selected, which hides the overlay.
                if (FileBrowserState.selectedItems.get(item.name) == null) {
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.background.setVisibility(View.GONE);
                } else {
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.background.setVisibility(View.VISIBLE);
                }
            }

        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // levels stays {0, 0} because the cell's location is never read here, and the
                // listener always gets checked as true with no drawable.
                int[] levels = new int[2];
                if (clickListener != null) {
                    clickListener.onDraw(v, position, item, levels, true, null);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (longClickListener != null) {
                    longClickListener.onLongClick(position, item, v);
                }

                // true consumes the long press, so it does not go on to the click handling.
                return true;
            }
        });


        return convertView;
    }

    private class PictureViewHolder {
        ImageView image;
        ImageView selectIcon;
        CheckBox checkBox;
        View background;

        /**
         * Glide ties the request to the ImageView's context; the holder is returned so calls can
         * be chained.
         */
        public PictureViewHolder loadImage(String path, ImageView iv) {
            Glide.with(iv.getContext())
                    .load(path)
                    .into(iv);
            return this;
        }
    }

    /**
     * Only cells bound after this call show or hide their checkbox; nothing here refreshes the
     * grid.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean getSelectMode() {
        return this.selectMode;
    }


}
