/*
 * Carries only the user ID whose unread counts per date are asked for.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-按日期返回给定用户下的未读记录条数
 */
public class JMPWorklogUnReadMsg_Date_RT {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;

    public JMPWorklogUnReadMsg_Date_RT() {
        jid = null;
    }
}
