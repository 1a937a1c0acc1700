/*
 * Extends JMPWorklogDataBase with plan fields: an int status, a long estimated_time and
 * actual_time, the content string, and two ints, all_content_word_count and is_all_content, which
 * start at zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogPlan extends JMPWorklogDataBase
{
    public int status;
    public long estimated_time;
    public long actual_time;
    /**
     * JMPWorklogReview and JMPWorklogSegment declare the same three fields:
     * all_content_word_count, is_all_content and content.
     */
    public int all_content_word_count;
    public int is_all_content;
    public String content;

    public JMPWorklogPlan()
    {
        status = 0;
        estimated_time = 0;
        actual_time = 0;
        all_content_word_count = 0;
        is_all_content = 0;
        content = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
