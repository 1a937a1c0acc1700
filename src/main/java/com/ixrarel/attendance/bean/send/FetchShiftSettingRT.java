/*
 * Holds a jid, a version string and a date stored as a long.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class FetchShiftSettingRT {


    public String jid;
    public String version;
    public long date;

    public FetchShiftSettingRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
