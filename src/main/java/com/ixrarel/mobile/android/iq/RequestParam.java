/*
 * Carries a name, an integer code, a type byte and an enabled flag. The two-argument constructor
 * sets type to 0, only the four-argument one sets enabled, and the other two leave it true.
 */
package com.ixrarel.mobile.android.iq;

public final class RequestParam
{
    public String name = null;
    public int code = 0;
    public byte type = 0;
    public boolean enabled = true;

    public RequestParam(String name, int code, byte type)
    {
        super();
        this.name = name;
        this.code = code;
        this.type = type;
    }

    public RequestParam(String name, int code)
    {
        super();
        this.name = name;
        this.code = code;
        this.type = 0;
    }

    public RequestParam(String name, int code, byte type, boolean enabled)
    {
        super();
        this.name = name;
        this.code = code;
        this.type = type;
        this.enabled = (enabled);
    }
}
