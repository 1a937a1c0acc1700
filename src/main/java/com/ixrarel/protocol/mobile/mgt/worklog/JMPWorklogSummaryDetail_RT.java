/*
 * Identifies one log record by user ID, rec_id and rec_ver, with with_attachment saying whether
 * attachments are involved (0 no, 1 yes).
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-日志的详细内容
 */
public class JMPWorklogSummaryDetail_RT {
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
    /**
     * 是否有附件 0 无 1 有
     */
    public int with_attachment;

    public JMPWorklogSummaryDetail_RT() {
        jid = null;
        rec_id = null;
        rec_ver = null;
        with_attachment = 0;
    }
}
