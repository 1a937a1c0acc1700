/*
 * Holds only the log_type and rec_id that JMPWorklogDownloadFile also has, without its
 * download_info field.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDownloadFile_RT
{
    public int log_type;
    public String rec_id;

    public JMPWorklogDownloadFile_RT()
    {
        log_type = 0;
        rec_id = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
