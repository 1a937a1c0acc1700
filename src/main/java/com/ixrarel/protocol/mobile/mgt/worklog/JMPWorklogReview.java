/*
 * Extends JMPWorklogDataBase with a jid, a name, a create_time, an int review_type, the same
 * content fields as JMPWorklogPlan, and an attach_list of JMPWorklogAttachment.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPWorklogReview extends JMPWorklogDataBase
{
    public String jid;
    public String name;
    public long create_time;
    public int review_type;
    public int all_content_word_count;
    public int is_all_content;
    public String content;
    public ArrayList<JMPWorklogAttachment> attach_list;

    public JMPWorklogReview()
    {
        jid = null;
        name = null;
        create_time = 0l;
        review_type = 0;
        all_content_word_count = 0;
        is_all_content = 0;
        content = null;
        // Unlike the lists in JMPWorklogList, attach_list starts null, so code must check it
        // before adding to it or iterating over it.
        attach_list = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
