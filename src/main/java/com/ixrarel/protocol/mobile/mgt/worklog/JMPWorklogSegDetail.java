/*
 * Wraps a jid and one JMPWorklogSegment, which stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogSegDetail
{
    public String jid;
    public JMPWorklogSegment segment;

    public JMPWorklogSegDetail()
    {
        jid = null;
        segment = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
