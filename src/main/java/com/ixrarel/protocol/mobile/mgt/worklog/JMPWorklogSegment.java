/*
 * Extends JMPWorklogDataBase with begin and end strings, plus the same all_content_word_count,
 * is_all_content and content fields found in JMPWorklogPlan and JMPWorklogReview. Every field
 * starts null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogSegment extends JMPWorklogDataBase
{
    public String begin;
    public String end;
    public int all_content_word_count;
    public int is_all_content;
    public String content;

    public JMPWorklogSegment()
    {
        begin = null;
        end = null;
        all_content_word_count = 0;
        is_all_content = 0;
        content = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
