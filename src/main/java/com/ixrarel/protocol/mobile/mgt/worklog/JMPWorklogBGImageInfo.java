/*
 * Plain data holder for one image's record id, version and URL, all null by default.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogBGImageInfo
{
    public String rec_id;
    public String ver;
    public String url;
    
    public JMPWorklogBGImageInfo()
    {
        super();
    }
}
