/*
 * Event object pairing a change type code with an untyped payload; the constants name the UI
 * operations a change can stem from.
 */
package com.ixrarel.attendance.model;

public class AttendanceChangeEvent {
    /**
     * 定位.
     */
    public static final int Change_AD_UIReportLocation = 1;
    /**
     * 提交考勤记录.
     */
    public static final int Change_AD_UICommitAttendanceRecord = 2;
    /**
     * 请求查看团队成员考勤.
     */
    public static final int Change_AD_UIFetchTeamMembers = 3;
    /**
     * 汇报到店.
     */
    public static final int Change_AD_UIReportArrive = 4;
    /**
     * 绑定设备.
     */
    public static final int Change_AD_UIBindingDevice = 5;
    /**
     * 获取考勤设置信息
     */
    public static final int Change_AD_UIFetchShiftSetting = 6;
    /**
     * 获取考勤规则.
     */
    public static final int Change_AD_UIFetchConfig = 7;
    /**
     * 获取某一天的考勤数据.
     */
    public static final int Change_AD_UIFetchAttendance = 8;
    /**
     * 获取指定人的考勤记录.
     */
    public static final int Change_AD_UIFetchUserAttendanceRecords = 9;
    /**
     * 提交异常考勤申诉.
     */
    public static final int Change_AD_UICommitAppealInfo = 16;

    /**
     * Holds one of the constants above; the codes run from 1 to 9 and then 16, with nothing from
     * 10 to 15.
     */
    public int change_type;
    /**
     * Typed as Object, so a reader has to cast it.
     */
    public Object dataObj;

    public AttendanceChangeEvent(int type, Object dataObj) {
        this.change_type = type;
        this.dataObj = dataObj;
    }
}
