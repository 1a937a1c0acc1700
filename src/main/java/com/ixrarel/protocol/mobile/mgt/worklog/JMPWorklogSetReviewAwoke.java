/*
 * Describes a range of a user's replies to mark as read, bounded by ver_all and ver_awoke, with
 * new_awoke choosing the direction.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-标记用户下指定日期到特定批复ID之间的批复为已读
 */
public class JMPWorklogSetReviewAwoke {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 阅读的版本范围头
     */
    public String ver_all;
    /**
     * 阅读的Awoke版本号
     */
    public String ver_awoke;
    /**
     * 0 已阅读从头开始到指定的Awoke序号的{@link JMPWorklogAwoke#REC_INFO_TYPE}记录 1 已阅读指定到头的{@link JMPWorklogAwoke#REC_INFO_TYPE}记录
     */
    public int new_awoke;

    /**
     * The version strings start null, and new_awoke 1 means from the given point to the head.
     */
    public JMPWorklogSetReviewAwoke() {
        jid = null;
        ver_all = null;
        ver_awoke = null;
        new_awoke = 1;
    }
}
