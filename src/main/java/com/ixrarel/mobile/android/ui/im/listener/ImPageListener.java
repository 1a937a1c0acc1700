package com.ixrarel.mobile.android.ui.im.listener;

/**
 * A chat screen's page that is told when it is entered and when it is left.
 */
public interface ImPageListener {
    void onPageEnter();

    void onPageExit();
}
