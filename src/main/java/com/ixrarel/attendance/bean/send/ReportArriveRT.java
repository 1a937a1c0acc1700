/*
 * Reuses the attendance address and info classes alongside an action, a remark, an image list and
 * an IP address. Unlike CommitAttendanceRecordRT, the nested objects start null.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class ReportArriveRT {
    public int action;
    public String remark;
    public CommitAttendanceRecordAddressRT address;
    public CommitAttendanceRecordInfoRT info;
    public List<String> image_list;
    public String ip_address;

    public ReportArriveRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
