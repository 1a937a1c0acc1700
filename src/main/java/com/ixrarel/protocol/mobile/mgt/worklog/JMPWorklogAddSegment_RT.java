/*
 * Plain data holder with a single content string, null until set.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddSegment_RT
{
    public String content = null;
    
    public JMPWorklogAddSegment_RT()
    {
        super();
    }
}
