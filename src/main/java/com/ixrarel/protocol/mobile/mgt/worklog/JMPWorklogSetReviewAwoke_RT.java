/*
 * Carries the user ID and the new_awoke direction flag, the same pair as JMPWorklogSetReviewAwoke
 * without the version strings.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-标记用户下指定日期到特定批复ID之间的批复为已读
 */
public class JMPWorklogSetReviewAwoke_RT {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 0 已阅读从头开始到指定的Awoke序号的{@link JMPWorklogAwoke#REC_INFO_TYPE}记录 1 已阅读指定到头的{@link JMPWorklogAwoke#REC_INFO_TYPE}记录
     */
    public int new_awoke;

    /**
     * new_awoke defaults to 1, as in JMPWorklogSetReviewAwoke.
     */
    public JMPWorklogSetReviewAwoke_RT() {
        jid = null;
        new_awoke = 1;
    }
}
