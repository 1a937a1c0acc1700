/*
 * A track stamped with a long time value, holding a list of TrackDataEntry samples.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * FetchUserAttendanceRecords返回的实体类
 */
@SuppressWarnings("all")
public class TrackCoordinateEntry
{
    public String id;
    
    public long stamp;
    
    public List<TrackDataEntry> data;
    
    public TrackCoordinateEntry()
    {
        super();
        // The list has no initializer, so a new entry always starts with an empty data list rather
        // than null.
        if (data == null)
        {
            data = new ArrayList<TrackDataEntry>();
        }
    }
}
