/*
 * Mutable per-request state: a retry count, an enabled flag, and a result that starts null.
 */
package com.ixrarel.mobile.android.config;

public class GeocodeState {
    
    public int retryCount = 0;
    
    public boolean enabled = true;
    
    public HistoryMessageRetrieveSession result = null;

}
