/*
 * Plain data holder describing one review added to a day's worklog: the owner, the date, the
 * review list versions before and after the change, and the review record's id, version and time.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddReview
{
    //数据拥有者
    public String jid = null;
    //工作日志日期（毫秒值 UTC）
    public long log_date = 0;
    
    //老的点评列表版本号
    public String worklog_list_old_ver = null;
    
    //新的点评列表版本号（一个特定的日志，
    //每成功一次（添加，删除，更新点评），此版本号自增1，初始为0）
    public String worklog_list_new_ver = null;
    
    public String rec_id = null;//点评记录ID
    public String rec_ver = null;//点评记录版本
    
    public long review_time = 0;//点评时间，服务器端生成（毫秒值 UTC）
    
    public JMPWorklogAddReview()
    {
        super();
    }
}
