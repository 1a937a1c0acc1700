/*
 * Holds a single integer field, awokerole, which defaults to 0.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class DealAttendRemindRT {

    public int awokerole;

    public DealAttendRemindRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
