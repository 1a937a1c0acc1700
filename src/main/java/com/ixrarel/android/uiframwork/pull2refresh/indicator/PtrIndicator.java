package com.ixrarel.android.uiframwork.pull2refresh.indicator;

/** Where the pulled content of a pull-to-refresh frame stands. */
public class PtrIndicator {

    /** Pull past this share of the header's height refreshes. */
    public static final float REFRESH_RATIO = 1.2f;

    protected int currentPos;
    protected int headerHeight;
    protected boolean underTouch;

    public void setCurrentPos(int pos) {
        currentPos = Math.max(0, pos);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setUnderTouch(boolean underTouch) {
        this.underTouch = underTouch;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * REFRESH_RATIO);
    }

    public boolean isOverRefreshOffset() {
        return currentPos >= getOffsetToRefresh();
    }

    /** The pulled distance as a share of the header's height. */
    public float getCurrentPercent() {
        return headerHeight == 0 ? 0 : currentPos * 1f / headerHeight;
    }
}
