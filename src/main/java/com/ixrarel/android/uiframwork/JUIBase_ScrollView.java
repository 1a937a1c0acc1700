/*
 * A ScrollView that passes each scroll-offset change on to one optional listener after the
 * superclass has handled it. With no listener set, it behaves like a plain ScrollView.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.dalderel.nuwa.Hack;

public class JUIBase_ScrollView extends ScrollView {
    private OnScrollChangedListener scrollListener;

    public JUIBase_ScrollView(Context context) {
        // Goes through the two-argument constructor with null attributes, so both construction
        // paths share the same superclass call.
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public JUIBase_ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setOnScrollViewChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Calls the listener only when one is set; only one listener is held, so setting another
        // replaces it. Arguments come new offsets first, then old ones.
        if (scrollListener!=null) {
            scrollListener.onScrollPositionChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        public void onScrollPositionChanged(int x, int y, int oldX, int oldY);
    }
}
