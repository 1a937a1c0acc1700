package com.ixrarel.android.uiframwork.pull2refresh;

/** Told by a pull-to-refresh frame when the user pulled it far enough to refresh. */
public interface PtrHandler {

    void onRefreshBegin(PtrFrame frame);
}
