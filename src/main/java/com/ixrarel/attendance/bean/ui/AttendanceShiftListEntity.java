/*
 * Describes one shift by id, name and date type, with its scheduled time sections as
 * TimeSectionEntity items.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

@SuppressWarnings("all")
public class AttendanceShiftListEntity
{
    public String shift_id;
    
    public String shift_name;
    
    public int date_type;
    
    public List<TimeSectionEntity> time_section;
}
