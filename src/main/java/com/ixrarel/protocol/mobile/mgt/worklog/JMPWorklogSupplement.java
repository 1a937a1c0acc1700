/*
 * Content of one supplementary log entry, adding its log date, posting time, word count and HTML
 * body to JMPWorklogDataBase; is_all_content 1 marks a partial body.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

/**
 * 工作日志模块-补充日志内容
 */
public class JMPWorklogSupplement extends JMPWorklogDataBase {
    /**
     * 日志日期
     */
    public long log_date;
    /**
     * 补充日志发表时间
     */
    public long create_time;
    /**
     * 内容总字数
     */
    public int all_content_word_count;
    /**
     * 是否有完整的内容 0 完整 1 不完整,需要再次获得
     */
    public int is_all_content;
    /**
     * 正文信息;HTML编码
     */
    public String content;

    /**
     * is_all_content defaults to 0, so an object that was never filled in reads as complete.
     */
    public JMPWorklogSupplement() {
        log_date = 0;
        create_time = 0;
        all_content_word_count = 0;
        is_all_content = 0;
        content = null;
    }
}
