/*
 * Two-field holder, a log_date and a rec_id, which start at zero and null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDelPlan_RT
{
    public long log_date;
    public String rec_id;

    public JMPWorklogDelPlan_RT()
    {
        log_date = 0;
        rec_id = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
