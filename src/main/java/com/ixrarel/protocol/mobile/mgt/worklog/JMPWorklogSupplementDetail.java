/*
 * Pairs a user ID with one JMPWorklogSupplement; both start null until filled in.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-补充日志内容
 */
public class JMPWorklogSupplementDetail {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 补充日志内容信息
     */
    public JMPWorklogSupplement supplement;

    public JMPWorklogSupplementDetail() {
        jid = null;
        supplement = null;
    }
}
