/*
 * Bean holding a level, a ratio, a start index, a total and KeyValue entries, which the
 * constructor starts as an empty list.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public class ItemList extends BaseBean
{
    public short level = 0;
    public float ratio = 0f;
    public int startIndex = 0;
    public int total = 0;
    public ArrayList<KeyValue> entries = null;

    public ItemList()
    {
        super();
        entries = new ArrayList<KeyValue>();
    }
}
