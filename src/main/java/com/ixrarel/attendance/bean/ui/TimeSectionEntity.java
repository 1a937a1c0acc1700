/*
 * Scheduled time section: id, flex time, and sign-in and sign-out dates stored as longs.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class TimeSectionEntity
{
    public String time_section_id;
    
    public int flex_time;
    
    public long sign_in_date;
    
    public long sign_out_date;
}
