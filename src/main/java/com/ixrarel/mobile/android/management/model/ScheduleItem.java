/*
 * Base record for schedule entries with type, title, priority, status, text fields, start time and
 * repeat count, plus uninitialised file fields; status stays 0 unless a subclass constructor sets
 * it.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 日程项基类.
 *
 */
public class ScheduleItem extends BaseRecord {
    /**
     * 日程项类型.
     */
    public int itemType = 0;

    /**
     * 标题.
     */
    public String title = null;

    /**
     * 优先级.
     */
    public int priority = 0;

    /**
     * 状态.
     */
    public short status = 0;

    /**
     * 内容.
     */
    public String content = null;

    /**
     * 位置.
     */
    public String location = null;

    /**
     * 所有者.
     */
    public String owner = null;

    /**
     * 备注.
     */
    public String remark = null;

    /**
     * 创建毫秒数（从1970.1.1 0:0:0算起).
     */
    public long startTime = 0;

    /**
     * 重复次数.
     */
    public int repeatCount = 0;

    public String attachmentId;
    public int durationMinutes;
    public String errorCode;
    public String extension;
    public String fileId;
    public String fileRecordId;
    public String id;
    public int kind;
    public String path;
    /**
     * EventItem declares its own recurrence and durationMinutes, which hide these fields whenever
     * code reads them through an EventItem-typed reference.
     */
    public int recurrence;
    public long size;
    public int type;
}
