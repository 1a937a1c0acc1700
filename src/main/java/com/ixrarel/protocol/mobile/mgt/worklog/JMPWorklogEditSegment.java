/*
 * Wraps one JMPWorklogSegment with a jid, a log_date and the old and new worklog_list ver strings.
 * JMPWorklogEditSummary and JMPWorklogEditSupplement use the same five-field layout with a
 * different payload.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditSegment
{
    public String jid;
    public long log_date;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;

    public JMPWorklogSegment segment;

    public JMPWorklogEditSegment()
    {
        jid = null;

        log_date = 0;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;

        segment = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
