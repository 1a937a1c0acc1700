/*
 * Holds one row of the mobi_attendance_image table as a plain bean. AttendanceImageAdapter creates
 * it with the no-argument constructor, fills it from a cursor through the setters, and reads it
 * through the getters when it binds INSERT, UPDATE and DELETE statements.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceImage extends BaseModel {

    /**
     * Primary key. It is 0 on a new instance until the adapter's updateAutoIncrement writes back
     * the id SQLite generated.
     */
    private int recordId;

    private String jid;

    private String attendanceId;

    private String locationId;

    private String fsid;

    public AttendanceImage() {
        // Never executed; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    /**
     * String fields print inside single quotes, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "AttendanceImage{" +
                "recordId=" + recordId +
                ", jid='" + jid + '\'' +
                ", attendanceId='" + attendanceId + '\'' +
                ", locationId='" + locationId + '\'' +
                ", fsid='" + fsid + '\'' +
                '}';
    }
}
