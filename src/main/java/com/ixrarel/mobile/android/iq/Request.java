/*
 * Holds one pending request for RequestSender: id, type, payload, send time, timeout, completion
 * flag, result, and whether to clear data or result when finished.
 */
package com.ixrarel.mobile.android.iq;

public class Request 
{
    int id = 0;
    short type = 0;
    long sentTime = 0L;
    boolean done = false;
    
    int timeout = 0;
    
    boolean clearDataOnFinish = true;
    boolean clearCallbackOnFinish = true;
    
    public Object data = null;
    
    public byte resultCode = 0;
    public int resultArg = 0;
    public Object resultData = null;
    
    Request()
    {
    }
}
