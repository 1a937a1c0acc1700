/*
 * Carries which of a user's plan replies and log replies on one log date count as read: all_msg
 * and worklog each choose between everything and only the IDs listed in plan_list and review_list.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

/**
 * 工作日志模块-记录用户已读的计划批复和日志批复
 */
public class JMPWorklogSetMsgRead_RT {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 日志日期
     */
    public long log_date;
    /**
     * 0 已读用户日期下所有计划批复和日志批复 1 已读用户日期下planlist中的计划批复和用户ID为userlist的用户日期的日志批复
     */
    public int all_msg;
    /**
     * 已阅读的计划批复列表
     */
    public java.util.ArrayList<java.lang.String> plan_list;
    /**
     * 0 已阅读用户日期下指定userlist中人的日志批复 1 已阅读用户日期下所有人的日志批复
     */
    public int worklog;
    /**
     * 已阅读的日志批复拥有者ID列表
     */
    public java.util.ArrayList<java.lang.String> review_list;

    /**
     * Defaults pick all_msg 1, the list mode, while worklog starts at -1, matching neither of its
     * documented values.
     */
    public JMPWorklogSetMsgRead_RT() {
        jid = null;
        log_date = 0;
        all_msg = 1;
        plan_list = new ArrayList<String>();
        worklog = -1;
        review_list = new ArrayList<String>();
    }
}
