/*
 * One day's record for a shift, holding the list of recorded time sections for that day.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AttendanceRecordEntity
{
    public int date_type;
    
    public String shift_name;
    
    public String shift_id;
    
    public List<TimeSectionRecordsEntity> time_section_records;
    
    public AttendanceRecordEntity()
    {
        super();
        // The field has no initializer, so this check always passes and a new instance starts with
        // an empty list rather than null.
        if (time_section_records == null)
        {
            time_section_records = new ArrayList<TimeSectionRecordsEntity>();
        }
    }
    
}
