package com.ixrarel.android.uiframwork.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pull-to-refresh frame as the screens hold it; {@link RefreshLayout} does the work.
 */
public abstract class PtrFrame extends FrameLayout implements RefreshFrame {

    public PtrFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setPtrHandler(PtrHandler handler);

    public abstract void autoRefresh();

    public abstract void setRefreshEnabled(boolean enabled);

    public abstract void setPullToRefresh(boolean pullToRefresh);
}
