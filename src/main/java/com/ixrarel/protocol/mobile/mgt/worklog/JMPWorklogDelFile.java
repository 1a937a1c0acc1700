/*
 * Public-field holder for a jid, a log_date, an old and a new worklog_list ver string, a log_type
 * with content_rec_id, and a rec_id. The constructor leaves every reference null and every number
 * zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDelFile
{
    public String jid;

    public long log_date;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;

    public int log_type;
    public String content_rec_id;

    public String rec_id;

    public JMPWorklogDelFile()
    {
        jid = null;

        log_date = 0;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;

        log_type = 0;
        content_rec_id = null;

        rec_id = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
