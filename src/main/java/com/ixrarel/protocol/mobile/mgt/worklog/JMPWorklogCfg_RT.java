/*
 * Empty data holder with no fields; its only member is the no-argument constructor.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_RT
{
    
    public JMPWorklogCfg_RT()
    {
        super();
    }
}
