/*
 * Plain data holder for adding one supplement to a day's worklog, carrying the supplement and the
 * list version strings from before and after the change.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddSupplement
{
    //数据拥有者
    public String jid  = null;
    
    //工作日志日期（毫秒值 UTC）
    public long log_date = 0;
    
    //老的补充列表版本号
    public String worklog_list_old_ver = null;
    //新的补充列表版本号（一个特定的日志，每成功一次（添加，删除，更新补充），此版本号自增1，初始为0）
    public String worklog_list_new_ver = null;
    
    public JMPWorklogSupplement supplement = null;
    
    public JMPWorklogAddSupplement()
    {
        super();
    }
}
