/*
 * One page of GroupSearchResult entries with total, page and pageSize; tasks starts empty, so it
 * is never null unless reassigned.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public final class TaskListRecord extends TypedRecord {

    public int total = 0;

    public int page = 0;

    public int pageSize = 0;

    public ArrayList<GroupSearchResult> tasks = new ArrayList<GroupSearchResult>();

    public TaskListRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
