/*
 * Plain data holder linking one attachment to a data record through its id and a log type code.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAttachmentFile
{
    //参考枚举 JWORKLOG_DATA_TYPE
    public int log_type = 0;
    
    public String data_rec_id = null;
    
    public JMPWorklogAttachment attachment = null;
    
    public JMPWorklogAttachmentFile()
    {
        super();
    }
    
}
