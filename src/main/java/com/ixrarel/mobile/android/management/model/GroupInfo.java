/*
 * Describes a group record with display data, counters, timestamps and a member list, and extends
 * the base record with a further set of uninitialised card, sender and log fields. The member list
 * starts null and holds ScheduleItem entries.
 */
package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

/**
 * 小组信息.
 *
 */
public class GroupInfo extends BaseRecord {
    /**
     * 小组名称.
     */
    public String groupName = null;

    /**
     * 描述.
     */
    public String description = null;

    /**
     * 图标.
     */
    public String icon = null;

    /**
     * 成员数目.
     */
    public int memberCount = 0;

    /**
     * 修改时间.
     */
    public long modifiedAt = 0;

    /**
     * 最近一次活动时间.
     */
    public long lastActiveAt = 0;

    /**
     * 未读计数.
     */
    public int unreadCount = 0;

    /**
     * 固定与否.
     */
    public boolean pinned = false;

    /**
     * 颜色.
     */
    public String color = null;

    /**
     * 所有者名称.
     */
    public String ownerName = null;

    /**
     * 成员列表.
     */
    public ArrayList<ScheduleItem> members = null;

    public int cardId;
    public String content;
    public long date;
    public String groupId;
    public String jid;
    public int length;
    public long logDate;
    public String plan;
    /**
     * recId and recVer are separate from the inherited recordId and version, so setting one does
     * not update the other.
     */
    public String recId;
    public String recVer;
    public String senderJid;
    public String senderName;
    public long time;
}
