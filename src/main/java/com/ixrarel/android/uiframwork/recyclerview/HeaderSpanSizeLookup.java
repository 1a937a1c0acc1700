/*
 * Gives a GridLayoutManager span sizes so that the header and the extra1 and extra3 rows fill a
 * whole row, while the footer, extra2 rows and items take one span. Example: with a span count of
 * 3 and a header, position 0 gets 3.
 */
package com.ixrarel.android.uiframwork.recyclerview;

import android.support.v7.widget.GridLayoutManager;

import cn.dalderel.nuwa.Hack;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderFooterAdapter<?, ?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(HeaderFooterAdapter<?, ?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getSpanSize(int position) {
        int size = 1;

        // The adapter's protected isExtra1Position and isExtra3Position are reachable because both
        // classes share a package; header and footer are checked first, as in the adapter, so they
        // win over extras.
        if (adapter.isHeaderPosition(position)) {
            size = layoutManager.getSpanCount();
        } else if (adapter.isFooterPosition(position)) {
            size = 1;
        } else if (adapter.isExtra1Position(position)) {
            size = layoutManager.getSpanCount();
        } else if (adapter.isExtra3Position(position)) {
            size = layoutManager.getSpanCount();
        }

        return size;
    }
}
