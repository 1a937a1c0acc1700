/*
 * Attendance record data that combines an action, identifiers and an IP address with a nested
 * address object and a nested info object.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class CommitAttendanceRecordRT {

    public int action;

    public String jid;
    public String ip_address;
    public String section_id;
    public String device_identifier;


    public CommitAttendanceRecordAddressRT address;

    public CommitAttendanceRecordInfoRT info;

    /**
     * Starts as true for each new instance.
     */
    public boolean force = true;

    public CommitAttendanceRecordRT() {
        // These fields have no initializers, so they are still null when the constructor body
        // runs. As a result, every new instance gets empty address and info objects that callers
        // can fill in directly.
        if (address == null) {
            address = new CommitAttendanceRecordAddressRT();
        }
        if (info == null) {
            info = new CommitAttendanceRecordInfoRT();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
