/*
 * A FrameLayout that keeps a shade value and a SlideBottomPanel reference. It never intercepts
 * touches, so its children receive every gesture. resetShade sets the shade back to 0 and
 * invalidates the view so it redraws, and getShade reports the current value.
 */
package com.ixrarel.android.uiframwork.slidebottompanel;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.dalderel.nuwa.Hack;

public class DarkFrameLayout extends FrameLayout {

    private SlideBottomPanel panel;

    /**
     * Starts at 0 and returns to 0 whenever resetShade runs.
     */
    private int shade = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    private Paint paint = new Paint();

    public DarkFrameLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DarkFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DarkFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final void resetShade() {
        this.shade = 0;
        invalidate();
    }

    public final int getShade() {
        return this.shade;
    }

    public final void setPanel(SlideBottomPanel panel) {
        this.panel = panel;
    }
}
