/*
 * Same fields as JMPWorklogNotifyFinishUploadReviewFile, except that the first field is named jid
 * and there is no review_time. It carries rec_id and rec_ver, temp_file_id, content_rec_id with
 * content_rec_ver, the old and new worklog_list ver strings, and last_time.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogNotifyFinishUploadSummaryFile
{
    public String jid;
    public long log_date;
    public String rec_id;
    public String rec_ver;
    public String temp_file_id;
    public String content_rec_id; //summary	supplement
    public String content_rec_ver;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;
    public long last_time;

    public JMPWorklogNotifyFinishUploadSummaryFile()
    {
        jid = null;
        log_date = 0;
        rec_id = null;
        rec_ver = null;
        temp_file_id = null;
        content_rec_id = null;
        content_rec_ver = null;
        worklog_list_old_ver = null;
        worklog_list_new_ver = null;
        last_time = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
