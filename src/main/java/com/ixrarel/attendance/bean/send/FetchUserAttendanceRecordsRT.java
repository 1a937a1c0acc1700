/*
 * Holds a jid, a version, an optional trace stamp and a date.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class FetchUserAttendanceRecordsRT {

    public String jid;
    public String version;
    /**
     * Boxed, so it can stay null, unlike the primitive date.
     */
    public Long trace_stamp;
    public long date;

    public FetchUserAttendanceRecordsRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
