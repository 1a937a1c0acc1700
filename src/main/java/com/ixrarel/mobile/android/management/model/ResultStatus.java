/*
 * Result record with a code, message, detail, success flag and error count, extending the base
 * record.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 错误状态.
 *
 */
public class ResultStatus extends BaseRecord {
    /**
     * 代码.
     */
    public String code = null;

    /**
     * 消息.
     */
    public String message = null;

    /**
     * 成功否.
     */
    public boolean success = false;

    /**
     * 错误计数.
     */
    public int errorCount = 0;

    /**
     * 消息.
     */
    public String detail = null;

    /**
     * 判断是否成功.
     * @return 成功否
     */
    public boolean isSuccess() {
        // Reports only the stored flag; errorCount and code are not consulted.
        return this.success;
    }

    public int cardId;
    public String content;
    public String recId;
    public String recVer;
}
