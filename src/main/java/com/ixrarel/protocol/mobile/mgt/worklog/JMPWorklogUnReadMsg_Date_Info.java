/*
 * One date's entry: the log date and its counts of plan replies, log replies and reviews.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-按日期返回给定用户下的未读记录条数
 */
public class JMPWorklogUnReadMsg_Date_Info {
    /**
     * 日志日期
     */
    public long log_date;
    /**
     * 日期下的未读条数统计
     */
    public com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogUserUnReadMsg_MsgCount msg_count;

    /**
     * msg_count is left null by the constructor.
     */
    public JMPWorklogUnReadMsg_Date_Info() {
        log_date = 0;
    }
}
