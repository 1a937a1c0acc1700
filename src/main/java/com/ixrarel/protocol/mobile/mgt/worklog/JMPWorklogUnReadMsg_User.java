/*
 * Pairs a user ID with its unread totals in a JMPWorklogUserUnReadMsg_MsgCount, which the
 * constructor leaves null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-返回用户的未读记录统计数量
 */
public class JMPWorklogUnReadMsg_User {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 用户未读消息统计
     */
    public com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogUserUnReadMsg_MsgCount msg_count;

    public JMPWorklogUnReadMsg_User() {
        jid = null;
    }
}
