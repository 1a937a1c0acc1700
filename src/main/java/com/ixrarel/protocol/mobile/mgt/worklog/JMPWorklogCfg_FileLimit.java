/*
 * Holds a single file size limit, which defaults to 5 when left unset.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_FileLimit
{
    //文件大小（兆M）
    public int file_size = 5;
    
    public JMPWorklogCfg_FileLimit()
    {
        super();
    }
    
}
