/*
 * Mutable connection settings; the constructor always replaces forward's null default with a fresh
 * ForwardInfo.
 */
package com.ixrarel.mobile.android.model2;

public class Reconnector {
    public String host = null;
    public String path = null;
    public long timeout = 0;
    
    public byte type = 0;
    
    public ForwardInfo forward = null;
    public int retries = 1;
    public boolean secure = false;
    
    public Reconnector() {
        forward = new ForwardInfo();
    }
    
}
