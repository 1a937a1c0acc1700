/*
 * Holds a jid, a version string and a stamp stored as a long.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class FetchConfigRT {

    public String jid;
    public String version;
    public long stamp;

    public FetchConfigRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
