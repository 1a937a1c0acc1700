package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class ScheduleDetailRecord extends ScheduleRecord {

    /**
     * Adds no fields and has exactly the shape of ScheduleRecord.
     */
    public ScheduleDetailRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
