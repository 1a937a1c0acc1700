/*
 * Plain holder pairing a name and row and column counts with one ScheduleInfo; all fields are
 * public and the counts start at zero.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.model2.ScheduleInfo;

public class ArrayItem {
    public String name = null;
    public int rowCount = 0;
    public int columnCount = 0;
    public ScheduleInfo contact;
}
