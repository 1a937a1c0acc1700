package com.ixrarel.android.uiframwork.pull2refresh;

/** The pull-to-refresh frame as its refresh handlers see it. */
public interface RefreshFrame {

    /** Ends the refresh: the header closes. */
    void refreshComplete();

    boolean isRefreshing();
}
