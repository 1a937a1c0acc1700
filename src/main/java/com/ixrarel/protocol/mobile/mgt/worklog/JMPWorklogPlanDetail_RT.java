/*
 * Holds jid, rec_id and rec_ver, the same three fields and defaults as JMPWorklogSegDetail_RT.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogPlanDetail_RT
{
    public String jid;
    public String rec_id;
    public String rec_ver;

    public JMPWorklogPlanDetail_RT()
    {
        jid = null;
        rec_id = null;
        rec_ver = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
