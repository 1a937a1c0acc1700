/*
 * Same layout as JMPWorklogEditSegment, with a JMPWorklogSupplement named supplement as its
 * payload. The old and new worklog_list ver strings sit side by side and both start null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditSupplement
{
    public String jid;
    public long log_date;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;

    public JMPWorklogSupplement supplement;

    public JMPWorklogEditSupplement()
    {
        jid = null;

        log_date = 0;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;

        supplement = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
