/*
 * Holds one worklog date entry: a date value, a version string and a have-worklog flag that
 * defaults to 1.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogDate
{
    /*
     * 用间接方式最后更新工作日志（比方说日志点评功能）的时间（毫秒
     * 值，UTC）
     */
    public long log_date = 0;
    
    // 用于工作日志更新，判断否已经更改
    public String ver = null;
    
    // 1：有工作日志，0：无工作日志
    public int have_worklog = 1;
    
    public JMPWorklogDate()
    {
        super();
    }
}
