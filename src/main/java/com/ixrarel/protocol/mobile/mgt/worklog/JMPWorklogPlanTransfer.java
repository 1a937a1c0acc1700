/*
 * Holds two parallel groups, each a log_date with an old and a new worklog_list ver string, and
 * the second group is prefixed transfer_. JMPWorklogDelPlan, JMPWorklogEditPlanContent and
 * JMPWorklogEditPlanStatus each keep one of these in a transfer field.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogPlanTransfer
{
    public long log_date;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;

    public long transfer_log_date;
    public String transfer_worklog_list_old_ver;
    public String transfer_worklog_list_new_ver;

    public JMPWorklogPlanTransfer()
    {
        log_date = 0;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;

        transfer_log_date = 0;
        transfer_worklog_list_old_ver = null;
        transfer_worklog_list_new_ver = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
