/*
 * Holds a log_date, a rec_id and a status. The last two match JMPWorklogEditPlanStatus, which
 * keeps a log_date only inside its transfer.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditPlanStatus_RT
{
    public long log_date;
    public String rec_id;
    public int status;

    public JMPWorklogEditPlanStatus_RT()
    {
        log_date = 0;
        rec_id = null;
        status = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
