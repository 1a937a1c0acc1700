/*
 * Plain data holder for total and consumed storage; both values start at zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_CorpInfo_Space
{
    //单位（byte）
    public long total_storage = 0;
    //单位（byte）
    public long consume_space = 0;
    
    public JMPWorklogCfg_CorpInfo_Space()
    {
        super();
    }
}
