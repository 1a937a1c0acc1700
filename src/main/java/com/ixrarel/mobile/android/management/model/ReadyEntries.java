/*
 * Record for a readiness list at a level and location, holding its entries as ScheduleItem objects
 * in a list that starts null.
 */
package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

/**
 * 准备项.
 *
 */
public class ReadyEntries extends BaseRecord {
    /**
     * 级别.
     */
    public int level = 0;

    /**
     * 地点.
     */
    public String location = null;

    /**
     * 准备完全否.
     */
    public boolean ready = false;

    /**
     * 条目列表.
     */
    public ArrayList<ScheduleItem> entries = null;

    /**
     * 准备与否.
     * @return 准备与否
     */
    public boolean isReady() {
        // The flag is not computed from entries; callers set ready directly.
        return this.ready;
    }

    public int cardId;
    public String recId;
    public String recVer;
    public long time;
}
