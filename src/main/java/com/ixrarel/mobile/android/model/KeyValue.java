/*
 * Bean pairing one string key with one string value, both null until set.
 */
package com.ixrarel.mobile.android.model;

public class KeyValue extends BaseBean
{
    public String key = null;
    public String value = null;

    public KeyValue()
    {
        super();
    }
}
