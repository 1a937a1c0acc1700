/*
 * Carries the same six fields as JMPWorklogFileThumbnail, log_jid through height, without the
 * thumbnail string. Neither class extends the other, so copying between them means assigning each
 * field by hand.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogFileThumbnail_RT
{
    public String log_jid; //master's jid
    public long log_date;
    public int log_type;
    public String rec_id;
    public int width;
    public int height;

    public JMPWorklogFileThumbnail_RT()
    {
        log_jid = null;
        log_date = 0;
        log_type = 0;
        rec_id = null;
        width = 0;
        height = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
