/*
 * Holds jid, log_date and ver, a list of JMPWorklogList_DataType entries, a page_max, a
 * last_log_type with its rec_id strings, and a list of JMPWorklogList_MaxWord entries. All three
 * lists start empty, not null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPWorklogList_RT
{
    public String jid;
    public long log_date;
    public String ver;
    public ArrayList<JMPWorklogList_DataType> log_types;
    public int page_max;
    public int last_log_type;
    public ArrayList<String> last_log_type_rec_ids;
    public ArrayList<JMPWorklogList_MaxWord> max_word;


    public JMPWorklogList_RT()
    {
        jid = null;
        log_date = 0;
        ver = null;
        log_types = new ArrayList<JMPWorklogList_DataType>();
        // The page_max field defaults to 20, unlike the 100 used by JMPWorklogReviewedUserList.
        page_max = 20;
        last_log_type = 0;
        last_log_type_rec_ids = new ArrayList<String>();
        max_word = new ArrayList<JMPWorklogList_MaxWord>();
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
