package com.ixrarel.mobile.android.message;

/**
 * Lifecycle contract: the service resets a manager when the user's session starts again and
 * releases it when the service closes.
 */
public abstract class ManagerBase {
    
    public abstract void reset();
    public abstract void release();
}
