/*
 * Carries two URL strings, one in http_url and one in https_url. Nothing here fills them, so
 * either may stay null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDownloadFile_DownloadInfo
{
    public String http_url;
    public String https_url;

    public JMPWorklogDownloadFile_DownloadInfo()
    {
        http_url = null;
        https_url = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
