/*
 * Shared paging fields: subclasses inherit offset and limit, both zero until set.
 */
package com.ixrarel.mobile.android.data.model;

public class BaseRecord {
    public int offset = 0;
    public int limit  = 0;
}
