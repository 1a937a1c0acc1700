/*
 * Pairs a location id and an attendance date with two version strings, read from
 * attendance_version_latest and attendance_version_before. The getters return them unchanged.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class LocationVersionInfo {
    @com.google.gson.annotations.SerializedName("location_id")
    private String locationId;

    /**
     * RecordVersionInfo and SignActionResult also use the attendance_date key, and all three read
     * it as a long.
     */
    @com.google.gson.annotations.SerializedName("attendance_date")
    private long attendanceDate;

    @com.google.gson.annotations.SerializedName("attendance_version_latest")
    private String latestVersion;
    @com.google.gson.annotations.SerializedName("attendance_version_before")
    private String beforeVersion;

    public LocationVersionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getLocationId() {
        return locationId;
    }

    public long getAttendanceDate() {
        return attendanceDate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getBeforeVersion() {
        return beforeVersion;
    }
}
