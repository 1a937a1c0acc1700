/*
 * Splits the face table into pages for a ViewPager, each shown as a 7-column GridView backed by a
 * FaceGridAdapter for one inclusive range of table positions. ranges is computed either in the
 * constructor or later by rebuildRanges. instantiateItem builds a page's grid and forwards cell
 * clicks, with the face's table position, to the OnFaceClickListener. That listener only reaches
 * pages instantiated after it is set.
 */
package com.ixrarel.android.uiframwork.face;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class FacePagerAdapter extends PagerAdapter {
    int[] currentRange = null;
    List<int[]> ranges = null;
    /**
     * Cells per page: 20 faces plus the delete key.
     */
    int pageSize = 21;
    int pageCount;
    int faceCount;
    Context context;

    public FacePagerAdapter(Context context, boolean init) {
        this.context = context;
        if (init) {
            faceCount = FaceTable.getInstance().countEntries();
            // Adds one delete cell per full page before dividing. With 60 faces, (60 + 2) / 21 =
            // 2.95, and adding 0.5 rounds to 3 pages; with 0 faces, 0.5 rounds to 1 page.
            pageCount = Math.round((faceCount + faceCount / pageSize) / (float) pageSize + 0.5f);
            ranges = new ArrayList<>(pageCount);
            for (int i = 0; i < pageCount; i++) {
                currentRange = new int[2];
                if (i == 0) {
                    currentRange[0] = i;
                } else {
                    // Pages start every 20 positions: page 0 covers 0-19, page 1 covers 20-39 and
                    // page 2 covers 40-59.
                    currentRange[0] = (pageSize - 1) * i;
                }
                currentRange[1] = currentRange[0] + (pageSize - 1 - 1);
                // Clips the last page to the end of the table. With no faces the single range
                // becomes {0, -1}, giving a grid that holds only the delete key.
                if (currentRange[1] >= faceCount - 1) {
                    currentRange[1] = faceCount - 1;
                }
                ranges.add(currentRange);
            }
        } else {
            faceCount = 0;
            pageCount = 0;
            ranges = new ArrayList<>(pageCount);
        }
    }

    /**
     * Only acts while ranges is empty, which is the case for an adapter built with init false.
     */
    public void rebuildRanges() {
        if (ranges.size() <= 0) {
            faceCount = FaceTable.getInstance().countEntries();
            pageCount = Math.round((faceCount + faceCount / pageSize) / (float) pageSize + 0.5f);
            ranges = new ArrayList<>(pageCount);
            for (int i = 0; i < pageCount; i++) {
                currentRange = new int[2];
                if (i == 0) {
                    currentRange[0] = i;
                } else {
                    currentRange[0] = (pageSize - 1) * i;
                }
                currentRange[1] = currentRange[0] + (pageSize - 1 - 1);
                if (currentRange[1] >= faceCount - 1) {
                    currentRange[1] = faceCount - 1;
                }
                ranges.add(currentRange);
            }
            // Because getItemPosition returns POSITION_NONE, this makes the ViewPager recreate
            // every page.
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        GridView gvFace = ((GridView) view);
        FaceGridAdapter adap = ((FaceGridAdapter) (gvFace.getAdapter()));
        // Releases the page's drawables before its view is removed.
        adap.recycle();
        ((ViewPager) collection).removeView(gvFace);
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return ranges.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        GridView gv = new GridView(context);
        gv.setSelector(android.R.color.transparent);
        gv.setNumColumns(7);
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceGridAdapter(context.getApplicationContext(), ranges.get(position)));
        final int currentPosition = position;
        if (listener != null) {
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell of each page is the delete key.
                    if (position == parent.getCount() - 1) {
                        // origPos maps the cell back to its table position: on page 1, cell 3
                        // gives 3 + 20 * 1 = 23. The delete key gets such a value too, flagged by
                        // the last argument.
                        listener.onFaceClick(parent, view, position, id, position + (pageSize - 1) * currentPosition, true);
                    } else {
                        listener.onFaceClick(parent, view, position, id, position + (pageSize - 1) * currentPosition, false);
                    }
                }
            });
        }
        ((ViewPager) collection).addView(gv, 0);
        return gv;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    private OnFaceClickListener listener;

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }

    public static abstract class OnFaceClickListener {
        public abstract void onFaceClick(AdapterView<?> parent, View view, int position, long id, int origPos, boolean isFaceDel);
    }
}
