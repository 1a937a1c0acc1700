/*
 * Appeal data: an action, a stamp and free text, tied to a jid and to an attendance time section
 * id and record id.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class CommitAppealRT {

    public int action;
    public long stamp;
    public String jid;
    public String text;
    public String attendance_time_section_id;
    public String attendance_record_id;

    public CommitAppealRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
