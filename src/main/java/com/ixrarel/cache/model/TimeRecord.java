/*
 * Plain BaseEntity holder for a start time, an end time and a label; both times start at 0.
 */
package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

public class TimeRecord extends BaseEntity {
    public long startTime = 0;
    public long endTime = 0;
    public String label = null;

    public TimeRecord() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
