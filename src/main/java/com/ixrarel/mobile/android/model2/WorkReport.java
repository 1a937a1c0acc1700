/*
 * A work report: id, title, version string (default "1"), update time, type byte, reporter, start
 * and end dates, item count, remark, content, a list of ScheduleInfo items and a
 * HistoryMessageRetrieveSession. It is not deep-copyable. Nothing here keeps count equal to the
 * size of items, which stays null until assigned.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;

import java.util.ArrayList;

public class WorkReport{

	public WorkReport() {
	}

    /**
     * 工作报告ID
     */
    public String reportId;
    /**
     * 工作报告标题
     */
    public String title;
    /**
     * 工作报告版本号
     */
    public String version = "1";
    /**
     * 工作报告更新时间
     */
    public long updateTime = 0;
    /**
     * 工作报告类型
     */
    public byte reportType;
    /**
     * 报告人UserID
     */
    public String reporter;
    /**
     * 报告开始日期
     */
    public String startDate;
    /**
     * 报告结束日期
     */
    public String endDate;

    /**
     * 报告中事项条目个数
     */
    public int count;
    /**
     * 备注
     */
    public String remark = null;

    /**
     * 工作报告内容
     */
    public String content;
    
    /**
     * 事项列表
     */
    public ArrayList<ScheduleInfo> items;

    /**
     * 会话
     */
    public HistoryMessageRetrieveSession session = null;

}
