/*
 * Same layout as JMPWorklogEditSegment, but its payload field is a JMPWorklogSummary named
 * summary. All five fields start null or zero, and nothing checks them when they are set.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditSummary
{
    public String jid;
    public long log_date;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;

    public JMPWorklogSummary summary;

    public JMPWorklogEditSummary()
    {
        jid = null;

        log_date = 0;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;

        summary = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
