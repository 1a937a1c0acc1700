/*
 * Plain data holder for a plan's date, estimated time and content, starting at zero or null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddPlan_RT
{
    public long log_date = 0;   //工作日志日期（毫秒值 UTC）
    
    public long estimated_time = 0;
    
    public String content = null;
    
    public JMPWorklogAddPlan_RT()
    {
        super();
    }
}
