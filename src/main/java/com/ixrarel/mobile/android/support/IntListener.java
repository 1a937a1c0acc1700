/*
 * Callback interface that receives a single int value per call.
 */
package com.ixrarel.mobile.android.support;

public interface IntListener {

    void onIntValue(int value);

}
