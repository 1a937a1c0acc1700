/*
 * Holds the log_type, content_rec_id and rec_id fields that JMPWorklogDelFile also declares,
 * without its jid, date or ver fields.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDelFile_RT
{
    public int log_type;
    public String content_rec_id; //summary	supplement
    public String rec_id;

    public JMPWorklogDelFile_RT()
    {
        log_type = 0;
        content_rec_id = null;

        rec_id = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
