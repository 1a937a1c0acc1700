/*
 * Holds a jid and a rec_id plus one JMPWorklogPlanTransfer. The transfer field starts null, so
 * readers must check it before reading its dates or vers.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDelPlan
{
    public String jid;
    public String rec_id;
    public JMPWorklogPlanTransfer transfer;

    public JMPWorklogDelPlan()
    {
        jid = null;
        rec_id = null;
        transfer = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


}
