/*
 * Callback that receives one boolean each time visibility changes.
 */
package com.ixrarel.android.uiframwork.activity;

/**
 *  UI Visibility listener
 */
public interface VisibilityListener {

    public void onVisibilityChanged(boolean visible);
    
}
