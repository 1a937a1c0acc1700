package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class TaskRecord extends ScheduleRecord {

    /**
     * These task fields add to the schedule fields and start null.
     */
    public String assignee;

    public String dueDate;

    public String priority;

    public String progress;

    public TaskRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
