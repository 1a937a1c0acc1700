package com.ixrarel.mobile.android.message;

/**
 * Lifecycle contract: subclasses set up in onInit and release in onDestroy.
 */
public abstract class ManagerBase {
    
    public abstract void onInit();
    public abstract void onDestroy();
}
