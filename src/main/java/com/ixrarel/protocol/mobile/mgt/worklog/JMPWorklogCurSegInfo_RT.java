/*
 * Empty data holder; its only member is the no-argument constructor.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCurSegInfo_RT
{
    
    public JMPWorklogCurSegInfo_RT()
    {
        super();
    }
}
