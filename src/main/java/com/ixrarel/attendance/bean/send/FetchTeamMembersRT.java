/*
 * Holds a jid and a version string.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class FetchTeamMembersRT {

    public String jid;
    public String version;

    public FetchTeamMembersRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
