/*
 * Fields for submitting one attendance record, on top of BaseRequest's status, error code and
 * input parameter.
 */
package com.ixrarel.attendance.model;

public class AttendanceSubmitRequest extends BaseRequest {

    /**
     * 考勤时间.
     */
    public long attendance_date;
    /**
     * 考勤班次id.
     */
    public String attendance_shift_id;
    /**
     * 考勤时段ID.
     */
    public String attendance_time_section_id;
    /**
     * 考勤类型.
     */
    public int[] attendance_type;
    /**
     * 考勤记录Id.
     */
    public String attendance_record_id;
    /**
     * Record version before the change, as text.
     */
    public String attendance_version_before;
    public String attendance_version_latest;
    /**
     * Held as a String here, unlike the int track action that AttendanceManager reads and writes
     * through the database.
     */
    public String track_action;
    /**
     * 是否允许更新.
     */
    public boolean updateEnabled;

}
