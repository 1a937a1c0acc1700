/*
 * Holds awoke_type, ver, page_max and page_no with the same defaults as
 * JMPWorklogReviewedUserList, page_max 100 and page_no 1, but has no total or user_list.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogReviewedUserList_RT
{
    public int awoke_type;
    public String ver;
    public int page_max;
    public int page_no;

    public JMPWorklogReviewedUserList_RT()
    {
        awoke_type = 0;
        ver = null;
        page_max = 100;
        page_no = 1;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
