/*
 * Wraps a jid and one JMPWorklogReview, which stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogReviewDetail
{
    public String jid;
    public JMPWorklogReview review;

    public JMPWorklogReviewDetail()
    {
        jid = null;
        review = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
