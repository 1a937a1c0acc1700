/*
 * Callback interface that receives the new int value after a change.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

public interface ValueListener {

    void onValueChanged(int value);
}
