/*
 * Three unread counters used by the per-user and per-date results: plan replies, log replies and
 * log reviews, all starting at 0.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-返回用户的未读记录统计数量
 */
public class JMPWorklogUserUnReadMsg_MsgCount {
    /**
     * 工作计划批复数量
     */
    public int plan;
    /**
     * 日志批复数量
     */
    public int worklog;
    /**
     * 日志未读评论数量
     */
    public int review;

    public JMPWorklogUserUnReadMsg_MsgCount() {
        plan = 0;
        worklog = 0;
        review = 0;
    }
}
