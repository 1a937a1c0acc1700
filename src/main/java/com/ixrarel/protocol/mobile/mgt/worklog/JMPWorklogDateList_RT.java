/*
 * Plain holder of a jid, a base_date and two int offsets, all public and all set to null or zero
 * by the constructor.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogDateList_RT
{
    public String jid;

    public long base_date;
    public int before_offset;
    public int after_offset;

    public JMPWorklogDateList_RT()
    {
        jid = null;
        base_date = 0;
        before_offset = 0;
        after_offset = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
