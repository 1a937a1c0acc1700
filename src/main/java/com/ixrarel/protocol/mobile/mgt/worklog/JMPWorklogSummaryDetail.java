/*
 * Pairs a user ID with one JMPWorklogSummary; both start null until filled in.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-日志的详细内容
 */
public class JMPWorklogSummaryDetail {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 内容
     */
    public JMPWorklogSummary summary;

    public JMPWorklogSummaryDetail() {
        jid = null;
        summary = null;
    }
}
