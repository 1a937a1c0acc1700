/*
 * Pairs a jid with a date stored as a long.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class FetchAttendanceResultRT {

    public String jid;
    public long date;

    public FetchAttendanceResultRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
