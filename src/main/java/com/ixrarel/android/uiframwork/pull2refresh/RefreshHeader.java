package com.ixrarel.android.uiframwork.pull2refresh;

import com.ixrarel.android.uiframwork.pull2refresh.indicator.PtrIndicator;
import com.ixrarel.android.uiframwork.pull2refresh.tracker.PullPositionTracker;

/**
 * The header of a pull-to-refresh frame, told of each step of a refresh. The frame calls both
 * families of callbacks (the headers of the framework implement one of them).
 */
public interface RefreshHeader {

    default void onReset(PtrFrameLayout frame) {
    }

    default void onRefreshPrepare(PtrFrameLayout frame) {
    }

    default void onRefreshBegin(PtrFrameLayout frame) {
    }

    default void onRefreshComplete(PtrFrameLayout frame) {
    }

    default void onPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }

    default void onReset(RefreshLayout layout) {
    }

    default void onPull(RefreshLayout layout) {
    }

    default void onRefreshing(RefreshLayout layout) {
    }

    default void onDone(RefreshLayout layout) {
    }

    default void onPositionChange(RefreshLayout layout, boolean isComplete, byte status, PullPositionTracker tracker) {
    }
}
