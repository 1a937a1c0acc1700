/*
 * Grid adapter that shows one cell per entry in its list, using the entry as the cell's background
 * resource. The cell whose position equals ColorSelectionManager's getCount() gets a selection
 * mark. setColors replaces the whole list and refreshes the grid.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.baseui.ColorSelectionManager;
import com.ixrarel.mobile.android.ixrarel.R;

import java.util.ArrayList;
import java.util.List;

public class ColorGridAdapter extends BaseInflaterAdapter {
    /**
     * setColors copies entries into this list, so later changes to the caller's list do not reach
     * the grid.
     */
    private List<Integer> colors = new ArrayList<Integer>();
    private Context context;

    public ColorGridAdapter(Context context) {
        this.context = context;
    }

    public void setColors(List<Integer> colorslist) {
        this.colors.clear();
        this.colors.addAll(colorslist);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.color_grid_view_row, null);
        }
        Integer cur_color = colors.get(position);
        // A null entry skips binding, so a reused view keeps whatever background and mark it had
        // before.
        if (cur_color != null) {
            ImageView mSelectedImage = (ImageView) view.findViewById(R.id.grid_row_image);
            ImageView mSelectedImage1 = (ImageView) view.findViewById(R.id.grid_row_image1);

            // The entry is used as a drawable resource id, not as a color value.
            mSelectedImage.setBackgroundResource(cur_color);
            // The selection mark is set for the selected position and cleared otherwise, so a
            // recycled view does not keep the mark after the selection moves.
            if (ColorSelectionManager.getInstance().getCount() == position) {
                mSelectedImage1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_selected_image));
            } else {
                mSelectedImage1.setBackgroundDrawable(null);
            }
        }
        return view;
    }
}
