/*
 * Plain data holder pairing an owner jid with one segment, both null by default.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCurSegInfo
{
    //功能拥有者
    public String jid = null;
    
    //段落
    public JMPWorklogSegment segment = null;
    
    public JMPWorklogCurSegInfo()
    {
        super();
    }
}
