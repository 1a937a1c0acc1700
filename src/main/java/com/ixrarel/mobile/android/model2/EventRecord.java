/*
 * Event entry extending TypedRecord; description and remark start as empty strings, while title3,
 * the times, location, attendees and organizer start null.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class EventRecord extends TypedRecord {

    public String title3 = null;

    public String start;

    public String end;

    public String location;

    public String description = "";

    public String remark = "";

    public String attendees;

    public String organizer;

    public EventRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
