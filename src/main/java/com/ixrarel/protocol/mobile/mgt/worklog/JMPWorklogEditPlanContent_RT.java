/*
 * Flat set of plan values: log_date, rec_id, rec_ver, an int replace, status, estimated_time and
 * content. The status, estimated_time and content fields overlap the fields of the same names in
 * JMPWorklogPlan.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditPlanContent_RT
{
    public long log_date;
    public String rec_id;
    public String rec_ver;
    public int replace;
    public int status;
    public long estimated_time;
    public String content;

    public JMPWorklogEditPlanContent_RT()
    {
        log_date = 0;
        rec_id = null;
        rec_ver = null;
        replace = 0;
        status = 0;
        estimated_time = 0;
        content = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
