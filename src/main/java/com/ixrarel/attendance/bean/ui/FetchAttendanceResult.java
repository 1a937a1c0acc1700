/*
 * Status-bearing result holding a jid, a date and the list of day attendance records.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * FetchAttendanceRecords返回调用完接口后的类
 */
@SuppressWarnings("all")
public class FetchAttendanceResult extends StatusBean
{
    public String jid;
    
    public long date;
    
    public List<AttendanceRecordEntity> attendance_record;
    
    public FetchAttendanceResult()
    {
        super();
        // Nothing assigns the list before this check, so it always runs and a new result starts
        // with an empty list rather than null.
        if (attendance_record == null)
        {
            attendance_record = new ArrayList<AttendanceRecordEntity>();
        }
    }
    
}
