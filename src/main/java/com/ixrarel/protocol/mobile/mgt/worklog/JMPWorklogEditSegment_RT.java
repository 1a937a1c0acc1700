/*
 * Holds rec_id, rec_ver, an int replace and content. JMPWorklogEditSummary_RT and
 * JMPWorklogEditSupplement_RT declare exactly these four fields with the same defaults.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogEditSegment_RT
{
    public String rec_id;
    public String rec_ver;
    public int replace;
    public String content;

    public JMPWorklogEditSegment_RT()
    {
        rec_id = null;
        rec_ver = null;
        replace = 0;
        content = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
