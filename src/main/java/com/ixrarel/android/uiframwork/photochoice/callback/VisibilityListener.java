/*
 * Declares shown, hidden and reset callbacks for visibility changes.
 */
package com.ixrarel.android.uiframwork.photochoice.callback;

public interface VisibilityListener {
    void onShown();

    void onHidden();

    void onReset();
}
