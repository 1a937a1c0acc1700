package com.ixrarel.android.uiframwork.pull2refresh;

/**
 * A {@link PtrHandler} whose screens take the frame as a {@link RefreshFrame}; they override
 * onRefreshBegin(RefreshFrame) or onRefresh(RefreshFrame).
 */
public abstract class RefreshHandler implements PtrHandler {

    @Override
    public final void onRefreshBegin(PtrFrame frame) {
        onRefreshBegin((RefreshFrame) frame);
    }

    public void onRefreshBegin(RefreshFrame frame) {
        onRefresh(frame);
    }

    public void onRefresh(RefreshFrame frame) {
    }
}
