/*
 * Full content of one log entry, adding a word count, an HTML body and attachments to
 * JMPWorklogDataBase; is_all_content 1 marks a partial body that needs another fetch.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-日志的详细内容
 */
public class JMPWorklogSummary extends JMPWorklogDataBase {
    /**
     * 内容总字数
     */
    public int all_content_word_count;
    /**
     * 是否有完整的内容 0 完整 1 不完整,需要再次获得完整数据
     */
    public int is_all_content;
    /**
     * 内容文本, 成功时返回;带HTML标签
     */
    public String content;
    /**
     * 附件信息
     */
    public java.util.ArrayList<JMPWorklogAttachment> attach_list;

    /**
     * attach_list starts null rather than empty, so check it before iterating.
     */
    public JMPWorklogSummary() {
        all_content_word_count = 0;
        is_all_content = 0;
        content = null;
        attach_list = null;
    }
}
