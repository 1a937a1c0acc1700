/*
 * Names the user and the work plan or weekly log date whose unread totals are asked for.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-返回用户的未读记录统计数量
 */
public class JMPWorklogUnReadMsg_User_RT {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 工作计划或周志日期
     */
    public long log_date;

    public JMPWorklogUnReadMsg_User_RT() {
        jid = null;
        log_date = 0;
    }
}
