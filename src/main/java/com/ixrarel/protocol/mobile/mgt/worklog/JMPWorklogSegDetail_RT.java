/*
 * Holds jid, rec_id and rec_ver with null defaults, the same fields as JMPWorklogPlanDetail_RT.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogSegDetail_RT
{
    public String jid;
    public String rec_id;
    public String rec_ver;

    public JMPWorklogSegDetail_RT()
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
