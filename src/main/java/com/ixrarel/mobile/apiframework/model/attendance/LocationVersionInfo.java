package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

/**
 * Version data for one location report, keyed by location_id.
 */
public class LocationVersionInfo {
    @com.c.a.a.c_2(a = "location_id")
    private String locationId;

    /**
     * Mapped from attendance_date, the same key RecordVersionInfo uses for commitDate.
     */
    @com.c.a.a.c_2(a = "attendance_date")
    private long attendanceDate;

    @com.c.a.a.c_2(a = "attendance_version_latest")
    private String latestVersion;
    @com.c.a.a.c_2(a = "attendance_version_before")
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
