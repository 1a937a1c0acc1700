package com.ixrarel.mobile.android.management.model;

/**
 * 基类记录.
 *
 */
public class BaseRecord extends ModuleBase {
    /**
     * 记录编号.
     */
    public String recordId = null;

    /**
     * 记录名称.
     */
    public String recordName = null;

    /**
     * 创建时间.
     */
    public long createdAt = 0;

    /**
     * 状态.
     */
    public int state = 0;

    /**
     * 版本.
     */
    public int version = 0;
}
