/*
 * Aggregates one worklog list: jid, name, log_date, ver and refresh_time, typed lists of counts,
 * plans, segments, supplements, attachment files and reviews, and a single JMPWorklogSummary. The
 * constructor builds every list as an empty ArrayList, so callers can add or iterate at once,
 * while summary starts null and needs a check.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPWorklogList
{
    public String jid;
    public String name;
    public long log_date;
    public String ver;
    public long refresh_time;
    public ArrayList<JMPWorklogList_TypeCount> total_count_list;
    public ArrayList<JMPWorklogPlan> plan_list;
    public ArrayList<JMPWorklogSegment> segment_list;
    public ArrayList<JMPWorklogSupplement> supplement_list;
    public ArrayList<JMPWorklogAttachmentFile> attach_list;
    public ArrayList<JMPWorklogReview> review_list;

    public JMPWorklogSummary summary;

    public JMPWorklogList()
    {
        jid = null;
        name = null;
        log_date = 0;
        ver = null;
        refresh_time = 0;
        // Each entry in total_count_list is a JMPWorklogList_TypeCount pairing a log_type with a
        // count.
        total_count_list = new ArrayList<JMPWorklogList_TypeCount>();
        plan_list = new ArrayList<JMPWorklogPlan>();
        segment_list = new ArrayList<JMPWorklogSegment>();
        supplement_list = new ArrayList<JMPWorklogSupplement>();
        attach_list = new ArrayList<JMPWorklogAttachmentFile>();
        review_list = new ArrayList<JMPWorklogReview>();
        summary = null;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
