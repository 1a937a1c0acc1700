/*
 * Lists, for one user, the people whose logs have replies that user has not read, each with a
 * count.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

/**
 * 工作日志模块-给定用户，返回我有未读批复的被评论者
 */
public class JMPWorklogUnReadMsg_ReviewedUser {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 未读批复被评论者列表
     */
    public java.util.ArrayList<com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogUnReadMsg_ReviewedUser_Info> user_list;

    /**
     * user_list starts empty rather than null.
     */
    public JMPWorklogUnReadMsg_ReviewedUser() {
        jid = null;
        user_list = new ArrayList<JMPWorklogUnReadMsg_ReviewedUser_Info>();
    }
}
