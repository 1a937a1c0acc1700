package com.ixrarel.android.uiframwork.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrarel.android.uiframwork.pull2refresh.header.ClockHeader;

/** The pull-to-refresh frame of the screens, with the clock header. */
public class PtrClockRefreshFrameLayout extends RefreshLayout {

    private ClockHeader header;

    public PtrClockRefreshFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClockRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    /** Puts the clock header in place (once). */
    public void initHeader(Context context) {
        if (header == null) {
            header = new ClockHeader(context);
            header.setPtrFrame(this);
            setHeaderView(header);
        }
    }

    public void initHeader() {
        initHeader(getContext());
    }

    public void init() {
        initHeader(getContext());
    }

    /** The header's background colour. */
    public void setHeadbgolor(int color) {
        header.setBackgroundColor(color);
    }
}
