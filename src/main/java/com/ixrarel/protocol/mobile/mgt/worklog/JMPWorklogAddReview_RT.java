/*
 * Plain data holder for a review's owner, worklog date and content; every field starts as null or
 * zero.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddReview_RT
{
    //数据拥有者
    public String jid = null;
    //工作日志日期（毫秒值 UTC）
    public long log_date = 0;
    public String content = null;
    
    public JMPWorklogAddReview_RT()
    {
        super();
    }
}
