/*
 * Holds jid, log_date, rec_id, rec_ver and an int with_attachment, a field name also used by
 * JMPWorklogList_DataType. All of them start null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogReviewDetail_RT
{
    public String jid;
    public long log_date;
    public String rec_id;
    public String rec_ver;
    public int with_attachment;

    public JMPWorklogReviewDetail_RT()
    {
        jid = null;

        log_date = 0;
        rec_id = null;
        rec_ver = null;

        with_attachment = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
