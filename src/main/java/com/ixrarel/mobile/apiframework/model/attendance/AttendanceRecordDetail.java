package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance detail for one jid and date, holding shift records, location reports and tracks.
 */
public class AttendanceRecordDetail implements Serializable {
    /**
     * jid and date have no annotation and map to keys of the same name.
     */
    private String             jid;
    private long               date;
    @com.c.a.a.c_2(a = "attendance_id")
    private String             attendanceId;
    @com.c.a.a.c_2(a = "shift_version")
    private String             shiftVersion;
    @com.c.a.a.c_2(a = "record_version")
    private String             recordVersion;
    @com.c.a.a.c_2(a = "track_action")
    private int                trackAction;
    @com.c.a.a.c_2(a = "auto_address")
    private int                autoAddress;
    @com.c.a.a.c_2(a = "attendance_record")
    private List<ShiftRecord>  attendanceRecord;
    @com.c.a.a.c_2(a = "location_report_list")
    private List<LocationReport>  locationReportList;
    @com.c.a.a.c_2(a = "track_coordinate_list")
    private List<TrackData>    trackCoordinateList;
    /**
     * Has no getter.
     */
    private String             remark;

    public AttendanceRecordDetail() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public long getDate() {
        return date;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public String getShiftVersion() {
        return shiftVersion;
    }

    public String getRecordVersion() {
        return recordVersion;
    }

    public int getTrackAction() {
        return trackAction;
    }

    public int getAutoAddress() {
        return autoAddress;
    }

    public List<ShiftRecord> getAttendanceRecord() {
        return attendanceRecord;
    }

    public List<LocationReport> getLocationReportList() {
        return locationReportList;
    }

    public List<TrackData> getTrackCoordinateList() {
        return trackCoordinateList;
    }
}
