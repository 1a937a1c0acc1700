/*
 * Identifies one supplementary log record by user ID, rec_id and rec_ver, like
 * JMPWorklogSummaryDetail_RT but without the attachment flag.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-补充日志内容
 */
public class JMPWorklogSupplementDetail_RT {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 记录ID
     */
    public String rec_id;
    /**
     * 记录版本
     */
    public String rec_ver;

    public JMPWorklogSupplementDetail_RT() {
        jid = null;
        rec_id = null;
        rec_ver = null;
    }
}
