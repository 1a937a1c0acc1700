/*
 * Callback for reporting a share action with an accompanying state object; ShareActivity
 * implements it by passing the call to its share handler.
 */
package com.ixrarel.mobile.android.ui.share;

public interface ShareListener {
    void onShareEvent(String action, Object state);
}
