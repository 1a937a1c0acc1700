/*
 * Pairs a log_type and a rec_id with a JMPWorklogDownloadFile_DownloadInfo. The download_info
 * field starts null, so its http_url and https_url cannot be reached until a caller assigns it.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDownloadFile
{
    public int log_type;
    public String rec_id;
    public JMPWorklogDownloadFile_DownloadInfo download_info;

    public JMPWorklogDownloadFile()
    {
        log_type = 0;
        rec_id = null;
        download_info = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
