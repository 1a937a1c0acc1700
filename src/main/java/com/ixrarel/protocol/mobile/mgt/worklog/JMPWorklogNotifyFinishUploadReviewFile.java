/*
 * Carries a log_jid, a log_date, the rec_id and rec_ver, a temp_file_id, content_rec_id with
 * content_rec_ver, old and new worklog_list ver strings, and two long times. Apart from log_jid
 * and review_time it matches JMPWorklogNotifyFinishUploadSummaryFile, which uses jid instead.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogNotifyFinishUploadReviewFile
{
    public String log_jid; //master's jid
    public long log_date;
    public String rec_id;
    public String rec_ver;
    public String temp_file_id;
    public String content_rec_id; //summary	supplement
    public String content_rec_ver;
    public String worklog_list_old_ver;
    public String worklog_list_new_ver;
    public long last_time;
    /**
     * The constructor does not assign review_time, so it keeps Java's field default of 0, the same
     * value the other longs get.
     */
    public long review_time;

    public JMPWorklogNotifyFinishUploadReviewFile()
    {
        log_jid = null;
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
