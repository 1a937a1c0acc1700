/*
 * Status-bearing result of fetching a user's attendance: request identity, record and shift
 * versions, a date, a track action, and three lists covering day records, location reports and
 * track coordinates.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class FetchUserAttendanceRecords extends StatusBean
{
    /**
     * Untyped slot for a request object, separate from the inParam field inherited from
     * StatusBean.
     */
    public Object requestObj;
    
    public String attendance_id;
    
    public String jid;
    
    public String requestID;
    
    public String record_version;
    
    public String shift_version;
    
    public long date;
    
    public List<AttendanceRecordEntity> attendance_record;
    
    public List<LocationReportListEntity> location_report_list;
    
    public List<TrackCoordinateEntry> track_coordinate_list;
    
    public int track_action;
    
    public FetchUserAttendanceRecords()
    {
        super();
        // None of the three lists has an initializer, so each check passes and a new instance
        // starts with three empty lists instead of nulls.
        if (attendance_record == null)
        {
            attendance_record = new ArrayList<AttendanceRecordEntity>();
        }
        if (location_report_list == null)
        {
            location_report_list = new ArrayList<LocationReportListEntity>();
        }
        if (track_coordinate_list == null)
        {
            track_coordinate_list = new ArrayList<TrackCoordinateEntry>();
        }
    }
    
}
