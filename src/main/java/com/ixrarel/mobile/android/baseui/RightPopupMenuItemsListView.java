/*
 * A ListView that measures to the full height of its rows, with helpers that size it from its
 * adapter. Each helper builds every row with getView, passing no view to reuse, and measures it
 * with spec 0, which is UNSPECIFIED, so rows report their natural size. getContentHeight and
 * getContentWidth write the result into the layout params; getMiniHeight only returns it. Layout
 * params must exist before these helpers are called.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.ixrarel.R;

public class RightPopupMenuItemsListView extends ListView {

    public RightPopupMenuItemsListView(Context context) {
        super(context);
    }

    public RightPopupMenuItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightPopupMenuItemsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list take all its rows instead of scrolling.
        // Shifting by 2 keeps the size clear of the MeasureSpec mode bits.
        int limit = Integer.MAX_VALUE >> 2;
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public int getContentHeight() {
        ListAdapter la = getAdapter();
        if (la != null) {
            int height = 0;
            for (int i = 0; i < la.getCount(); i++) {
                View v = la.getView(i, null, this);
                v.measure(0, 0);
                height += v.getMeasuredHeight();
            }
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            // Counts one divider per row: three 120px rows with a 2px divider give 366.
            lp.height = (0 + height) + getDividerHeight() * la.getCount();
            setLayoutParams(lp);
            return lp.height;
        } else {
            return 0;
        }
    }

    public int getContentWidth() {
        ListAdapter la = getAdapter();
        if (la != null) {
            int maxW = 0;
            for (int i = 0; i < la.getCount(); i++) {
                View v = la.getView(i, null, this);
                v.measure(0, 0);
                int w = v.getMeasuredWidth();
                if (w > maxW) {
                    maxW = w;
                }
            }

            int curW = getResources().getDimensionPixelOffset(
                    R.dimen.rightmenu_msg_list_right_margin);
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            // The layout width is the widest row less the rightmenu_msg_list_right_margin
            // dimension, while the unreduced widest row is what gets returned.
            lp.width = maxW - curW;
            setLayoutParams(lp);
            return maxW;
        } else {
            return 0;
        }
    }

    public int getMiniHeight() {

        ListAdapter la = getAdapter();
        if (la != null) {
            int height = 0;
            for (int i = 0; i < la.getCount(); i++) {
                View v = la.getView(i, null, this);
                v.measure(0, 0);
                height += v.getMeasuredHeight();
            }

            getLayoutParams();

            // Counts dividers only between rows: the same three rows give 364, and no params are
            // changed.
            return height + getDividerHeight() * (la.getCount() - 1);
        } else {
            return 0;
        }

    }
}
