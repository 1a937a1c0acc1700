/*
 * Holds a user's unread counts grouped by log date, with one JMPWorklogUnReadMsg_Date_Info per
 * date.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

/**
 * 工作日志模块-按日期返回给定用户下的未读记录条数
 */
public class JMPWorklogUnReadMsg_Date {
    /**
     * 用户 Ixrarel ID
     */
    public String jid;
    /**
     * 日期下的未读信息列表
     */
    public java.util.ArrayList<com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogUnReadMsg_Date_Info> date_list;

    /**
     * date_list starts empty, so a result with no dates can be iterated without a null check.
     */
    public JMPWorklogUnReadMsg_Date() {
        jid = null;
        date_list = new ArrayList<JMPWorklogUnReadMsg_Date_Info>();
    }
}
