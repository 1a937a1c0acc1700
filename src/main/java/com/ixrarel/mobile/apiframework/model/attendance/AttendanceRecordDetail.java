/*
 * Describes one attendance record as Gson maps it from JSON. SerializedName binds snake_case keys
 * such as attendance_id to camelCase fields, while jid, date and remark map by their own names. It
 * gathers three lists of sibling types: shift records, location reports and track data. Values are
 * read through getters only, and remark has no getter.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class AttendanceRecordDetail implements Serializable {
    private String             jid;
    private long               date;
    @com.google.gson.annotations.SerializedName("attendance_id")
    private String             attendanceId;
    @com.google.gson.annotations.SerializedName("shift_version")
    private String             shiftVersion;
    @com.google.gson.annotations.SerializedName("record_version")
    private String             recordVersion;
    /**
     * trackAction and autoAddress are ints here. RecordVersionInfo reads track_action as a String,
     * and FetchConfigResult maps auto_address to an AutoLocateConfig object, so the same keys take
     * different JSON types across these replies.
     */
    @com.google.gson.annotations.SerializedName("track_action")
    private int                trackAction;
    @com.google.gson.annotations.SerializedName("auto_address")
    private int                autoAddress;
    /**
     * None of the three lists has an initializer, so each stays null when its key is absent from
     * the JSON.
     */
    @com.google.gson.annotations.SerializedName("attendance_record")
    private List<ShiftRecord>  attendanceRecord;
    @com.google.gson.annotations.SerializedName("location_report_list")
    private List<LocationReport>  locationReportList;
    @com.google.gson.annotations.SerializedName("track_coordinate_list")
    private List<TrackData>    trackCoordinateList;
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
