/*
 * Wraps a jid and one JMPWorklogPlan; the plan starts null and must be checked before it is read.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogPlanDetail
{
    public String jid;
    public JMPWorklogPlan plan;

    public JMPWorklogPlanDetail()
    {
        jid = null;
        plan = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
