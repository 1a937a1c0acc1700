/*
 * Holds awoke_type, ver, total, page_max and page_no, and a list of JMPWorklogReviewedUser.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPWorklogReviewedUserList
{
    public int awoke_type;
    public String ver;
    public int total;
    public int page_max;
    public int page_no;
    public ArrayList<JMPWorklogReviewedUser> user_list;

    public JMPWorklogReviewedUserList()
    {
        awoke_type = 0;
        ver = null;
        total = 0;
        // Paging starts at page_no 1 with page_max 100, and user_list starts as an empty ArrayList
        // rather than null.
        page_max = 100;
        page_no = 1;
        user_list = new ArrayList<JMPWorklogReviewedUser>();
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
