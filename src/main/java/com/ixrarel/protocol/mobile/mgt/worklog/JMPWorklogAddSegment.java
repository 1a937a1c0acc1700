/*
 * Plain data holder for adding one segment to a day's worklog, with the segment list version
 * strings from before and after the change.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddSegment
{
    //功能拥有者
    public String jid = null;
    
    //日志日期
    public long log_date = 0;
    
    //老的段落列表版本号
    public String worklog_list_old_ver = null;
    //新的段落列表版本号
    public String worklog_list_new_ver = null;
    //段落
    public JMPWorklogSegment segment = null;
    
    public JMPWorklogAddSegment()
    {
        super();
    }
}
