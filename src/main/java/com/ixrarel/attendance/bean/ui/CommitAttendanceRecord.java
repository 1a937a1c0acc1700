/*
 * Status-bearing result of committing an attendance record, identifying the record, date, shift
 * and time section, with version strings before and after.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class CommitAttendanceRecord extends StatusBean
{
    public String attendance_record_id;
    
    public long attendance_date;
    
    public String attendance_shift_id;
    
    public String attendance_time_section_id;
    
    /**
     * An array, so one commit can carry several attendance type codes at once.
     */
    public int[] attendance_type;
    
    public String attendance_version_before;
    
    public String attendance_version_latest;
    
    public String track_action;
}
