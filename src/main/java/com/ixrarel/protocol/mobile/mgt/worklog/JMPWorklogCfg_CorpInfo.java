/*
 * Wraps one storage space section, which stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_CorpInfo
{
    public JMPWorklogCfg_CorpInfo_Space storage = null;
    
    public JMPWorklogCfg_CorpInfo()
    {
        super();
    }
}
