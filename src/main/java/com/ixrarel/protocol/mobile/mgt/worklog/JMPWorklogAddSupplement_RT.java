/*
 * Plain data holder pairing a worklog date with content; both start at zero or null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogAddSupplement_RT
{
    //工作日志日期（毫秒值 UTC）
    public long log_date = 0;
    //内容
    public String content = null;

    
    public JMPWorklogAddSupplement_RT()
    {
        super();
    }
}
