/*
 * Holds one enabled flag, which defaults to 1 unless set otherwise.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_Supplement
{
    // 0：未开通补充功能，1：已开通该功能
    public int enabled = 1;
    
    public JMPWorklogCfg_Supplement()
    {
        super();
    }
}
