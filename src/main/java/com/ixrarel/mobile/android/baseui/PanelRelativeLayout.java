/*
 * A RelativeLayout that consumes every touch reaching its own onTouchEvent, so touches its
 * children leave unhandled stop here instead of passing up to the parent.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PanelRelativeLayout extends RelativeLayout {
    public PanelRelativeLayout(Context context) {
        super(context);
    }

    public PanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
