/*
 * Carries a jid, a rec_id, an int status, a long actual_time and a JMPWorklogPlanTransfer. The
 * status and actual_time fields match fields of the same names in JMPWorklogPlan, and transfer
 * starts null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditPlanStatus
{
    public String jid;
    public String rec_id;
    public int status;
    public long actual_time;
    public JMPWorklogPlanTransfer transfer;

    public JMPWorklogEditPlanStatus()
    {
        jid = null;
        rec_id = null;
        status = 0;
        actual_time = 0;
        transfer = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
