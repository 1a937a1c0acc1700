/*
 * A Scroller that multiplies the duration of every scroll it starts by a settable factor, so
 * scrolls run slower or faster than requested.
 */
package com.ixrarel.android.uiframwork.infinitIndicator;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cn.dalderel.nuwa.Hack;

public class DurationScroller extends Scroller {
    /**
     * At the default of 2, a requested 250 ms scroll runs for 500 ms. The cast truncates, so a
     * factor of 1.5 on 333 ms gives 499 ms.
     */
    private double durationFactor = 2;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
