/*
 * One page of ScheduleInfo entries: items starts as an empty list, while messages has no
 * initializer and stays null until assigned.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.model2.ScheduleInfo;

import java.util.ArrayList;

public class ListResult {
    public String cursor = null;
    public int total;
    public int pageIndex;
    public int pageSize;
    public ArrayList<ScheduleInfo> items = new ArrayList<>();

    public int atCount;
    public String groupId;
    public int historyCount;
    public ArrayList<ScheduleInfo> messages;
    public int num;
}
