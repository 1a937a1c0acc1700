package com.ixrarel.android.uiframwork.pull2refresh.tracker;

import com.ixrarel.android.uiframwork.pull2refresh.indicator.PtrIndicator;

/** The {@link PtrIndicator} under the names that the text header reads. */
public class PullPositionTracker extends PtrIndicator {

    public boolean isOverHeader() {
        return isOverRefreshOffset();
    }

    public boolean isTouching() {
        return isUnderTouch();
    }

    public float getPercent() {
        return getCurrentPercent();
    }
}
