/*
 * Abnormal-attendance details: an integer type code plus description, process result and appeal
 * text, all plain public fields.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * CommitAttendanceRecord 需要的实体类
 */
@SuppressWarnings("all")
public class CommitAttendanceAbnormalInfo
{
    public int abnormal_type;
    
    public String abnormal_description;
    
    public String abnormal_process_result;
    
    public String abnormal_appeal;
}
