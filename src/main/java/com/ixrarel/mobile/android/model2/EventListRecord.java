/*
 * One page of EventRecord entries with total, page and pageSize; events starts as an empty list,
 * so callers can add to it without a null check.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public final class EventListRecord extends TypedRecord {

    public int total = 0;

    public int page = 0;

    public int pageSize = 0;

    public ArrayList<EventRecord> events = new ArrayList<EventRecord>();

    public EventListRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
