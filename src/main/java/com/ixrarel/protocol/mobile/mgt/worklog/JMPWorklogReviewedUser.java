/*
 * Holds a jid, a name and an int awoke.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogReviewedUser
{
    public String jid;
    public String name;
    public int awoke;

    public JMPWorklogReviewedUser()
    {
        jid = null;
        name = null;
        // The awoke field defaults to 1, not 0, so a new instance already carries that value
        // before any caller sets it.
        awoke = 1;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
