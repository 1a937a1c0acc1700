/*
 * A single string key and value, both null until set.
 */
package com.ixrarel.mobile.android.data.model;

public class KeyValue {
    public String key = null;
    public String value = null;
}
