/*
 * One reviewed person's ID with the number of unread replies, starting at 0.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-给定用户，返回我有未读批复的被评论者
 */
public class JMPWorklogUnReadMsg_ReviewedUser_Info {
    /**
     * 被评论者 Ixrarel ID
     */
    public String jid;
    /**
     * 未读数量
     */
    public int count;

    public JMPWorklogUnReadMsg_ReviewedUser_Info() {
        jid = null;
        count = 0;
    }
}
