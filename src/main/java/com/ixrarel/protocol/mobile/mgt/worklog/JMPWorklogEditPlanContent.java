/*
 * Bundles a jid with one JMPWorklogPlan and one JMPWorklogPlanTransfer. Both objects are null
 * after construction, so a sender must set them before use.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditPlanContent
{
    public String jid;
    public JMPWorklogPlan plan;
    public JMPWorklogPlanTransfer transfer;

    public JMPWorklogEditPlanContent()
    {
        jid = null;
        plan = null;
        transfer = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
