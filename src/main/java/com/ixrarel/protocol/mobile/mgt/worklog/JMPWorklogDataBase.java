/*
 * Base record fields inherited by subclasses such as JMPWorklogAttachment: an id, a version and a
 * last-time value.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogDataBase
{
    public String rec_id = null;
    public String rec_ver = null;
    public long last_time = 0;
    
    public JMPWorklogDataBase()
    {
        super();
    }
}
