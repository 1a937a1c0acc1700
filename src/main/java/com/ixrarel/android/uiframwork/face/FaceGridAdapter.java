/*
 * Supplies one page of the face picker grid: the drawables for an inclusive range of face table
 * positions, followed by a delete icon, each shown as a square ImageView. FacePagerAdapter creates
 * one of these per page and calls recycle when that page is destroyed.
 */
package com.ixrarel.android.uiframwork.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.R;

import java.util.ArrayList;

public class FaceGridAdapter extends BaseInflaterAdapter {
    ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    int rangeStart;

    /**
     * range holds the first and last table positions, both inclusive; for example {0, 19} gives 20
     * faces plus the delete icon, 21 cells in all.
     */
    public FaceGridAdapter(Context context, int[] range) {
        this.context = context;
        this.rangeStart = range[0];
        for (int i = range[0]; i <= range[1]; i++) {
            FaceTable.FaceEntry faceEntry = (FaceTable.FaceEntry) FaceTable.getInstance().getEntryAt(i);
            Drawable d = context.getResources().getDrawable(FaceTable.drawableIds[faceEntry.id]);
            drawables.add(d);
        }
        // Appended after the loop so the delete icon is always the last cell, which the pager's
        // click handler relies on.
        drawables.add(context.getResources().getDrawable(R.drawable.chat_face_delete));
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        // Looks up by the grid position offset by the page's range start, so it returns the entry
        // that is shown at that position.
        return FaceTable.getInstance().getEntryAt(rangeStart + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        // Only new views get size, scaling and padding; a reused view keeps them and just receives
        // a new image.
        if (convertView == null) {
            iv = new ImageView(context);
            int size = (int) context.getResources().getDimension(R.dimen.face_width);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setPadding(15, 15, 15, 15);
        } else {
            iv = (ImageView) convertView;
        }
        iv.setImageDrawable(drawables.get(position));
        return iv;
    }

    /**
     * Detaches each drawable's callback and drops the list. The adapter must not be asked for its
     * count or views afterwards, since drawables is then null.
     */
    public void recycle() {
        if (drawables != null) {
            int size = drawables.size();
            for (int i = 0; i < size; i++) {
                drawables.get(i).setCallback(null);
            }
            drawables.clear();
            drawables = null;
        }
    }
}
