/*
 * A GridView that cannot be scrolled by dragging. Move events are consumed before the grid sees
 * them, while down and up events still pass through, so taps on items keep working.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class JVIEW_GridViewForBanSliding extends GridView {

    public JVIEW_GridViewForBanSliding(Context context) {
        super(context);
    }

    public JVIEW_GridViewForBanSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JVIEW_GridViewForBanSliding(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports the move as handled without it ever reaching the grid's scroll
        // logic.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
