/*
 * Holds jid, log_date, content_rec_id, temp_file_id, file_name and an int attach_type. Field for
 * field it mirrors JMPWorklogNotifyFinishUploadReviewFile_RT, apart from log_jid.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogNotifyFinishUploadSummaryFile_RT
{
    public String jid;
    public long log_date;
    public String content_rec_id;
    public String temp_file_id;
    public String file_name;
    public int attach_type;

    public JMPWorklogNotifyFinishUploadSummaryFile_RT()
    {
        jid = null;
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
