package com.ixrarel.android.uiframwork.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh frame as its headers see it; {@link RefreshLayout} does the work. */
public abstract class PtrFrameLayout extends PtrFrame {

    /** The steps of a refresh, as headers are told them. */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
