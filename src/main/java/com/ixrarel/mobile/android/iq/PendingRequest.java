/*
 * Holds an id, a flag byte and the ResultCallback for one outstanding request.
 */
package com.ixrarel.mobile.android.iq;

final class PendingRequest
{
    public int id = 0;
    public byte flag = 0;
    public ResultCallback callback = null;

    public PendingRequest(int id, byte flag, ResultCallback callback)
    {
        super();
        this.id = id;
        this.flag = flag;
        this.callback = callback;
    }
}
