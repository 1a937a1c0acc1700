/*
 * Holds a single jid field, which is null after construction.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogReviewedUserUnReadMsg_RT
{
    public String jid;

    public JMPWorklogReviewedUserUnReadMsg_RT()
    {
        jid = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
