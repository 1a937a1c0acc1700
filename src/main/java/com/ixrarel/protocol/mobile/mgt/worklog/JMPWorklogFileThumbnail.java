/*
 * Describes one thumbnail by log_jid, log_date, log_type and rec_id, together with an int width
 * and height and the thumbnail string itself. Width and height start at 0 rather than at any real
 * size.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogFileThumbnail
{
    public String log_jid; //master's jid
    public long log_date;
    public int log_type;
    public String rec_id;
    public int width;
    public int height;
    public String thumbnail;

    public JMPWorklogFileThumbnail()
    {
        log_jid = null;
        log_date = 0;
        log_type = 0;
        rec_id = null;
        width = 0;
        height = 0;
        thumbnail = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
