/*
 * One no-argument callback, onComplete, and no other members.
 */
package com.ixrarel.android.uiframwork.recorder.api;

public interface PlayCallback {
    void onComplete();
}
