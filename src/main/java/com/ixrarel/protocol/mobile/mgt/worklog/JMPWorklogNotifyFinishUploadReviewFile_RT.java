/*
 * Holds log_jid, log_date, content_rec_id, temp_file_id, file_name and an int attach_type, all
 * null or zero at first. JMPWorklogNotifyFinishUploadSummaryFile_RT has the same fields, with jid
 * in place of log_jid.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogNotifyFinishUploadReviewFile_RT
{
    public String log_jid; // master's jid
    public long log_date;
    public String content_rec_id;
    public String temp_file_id;
    public String file_name;
    public int attach_type; // 点评附件类型 JMPWorklogAttachType

    public JMPWorklogNotifyFinishUploadReviewFile_RT()
    {
        log_jid = null;
        log_date = 0;
        content_rec_id = null;
        temp_file_id = null;
        file_name = null;
        attach_type = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
