/*
 * Schedule entry extending TypedRecord, with its times kept as strings; ScheduleDetailRecord and
 * TaskRecord both extend it.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public class ScheduleRecord extends TypedRecord {

    /**
     * Only subject is set to null explicitly; the other string fields default to null as well.
     */
    public String subject = null;

    public String note;

    public String owner;

    public String startTime;

    public String endTime;

    public String status;

    public String place;

    public ScheduleRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
