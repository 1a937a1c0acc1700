/*
 * Holds a name, a maxSize value and a hash map of DailyRecord objects keyed by long; the
 * constructor creates the map, so callers can put entries without a null check.
 */
package com.ixrarel.mobile.android.management.model;

import java.util.HashMap;

/**
 * 每日记录索引.
 *
 */
public class DailyRecordIndex extends ModuleBase {
    /**
     * 名称.
     */
    public String name = null;

    /**
     * 支持最大数目.
     */
    public int maxSize = 0;

    /**
     * 每日记录哈希表
     */
    public HashMap<Long, DailyRecord> dailyRecords = null;

    /**
     * 默认构造函数.
     */
    public DailyRecordIndex() {
        super();
        dailyRecords = new HashMap<Long, DailyRecord>();
    }
}
