/*
 * Recorded time section with start and end dates, sign-in and sign-out info, a sign-out wait flag,
 * a date type and a back-reference to its day record.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class TimeSectionRecordsEntity
{
    public String section_id;
    
    public int flex_date;
    
    public long start_date;
    
    public long end_date;
    
    public SignInfoEntity sign_in_info;
    
    public SignInfoEntity sign_out_info;
    
    public boolean isSignOutWait = false;
    
    public AttendanceRecordEntity parentRecordEntity;
    
    public int date_type;
    
}
