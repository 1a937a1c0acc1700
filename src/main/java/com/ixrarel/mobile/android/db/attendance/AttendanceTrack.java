/*
 * Holds one track entry as plain fields with getters and setters. AttendanceTrackAdapter reads and
 * writes these fields when storing rows in mobi_attendance_track. recordId is the table's
 * auto-increment key: it stays 0 on a new object, and the adapter sets it from the generated id
 * after an insert. Extending BaseModel gives the object DBFlow's model operations, such as save
 * and delete.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceTrack extends BaseModel {
    /**
     * Stays 0 until the adapter assigns the generated id. The adapter treats any value of 0 or
     * less as a row that has not been stored yet.
     */
    private int recordId;
    private String jid;
    private int type;
    private String attendanceId;
    private String locationId;
    /**
     * The coordinates are primitives stored as REAL, so an unset value reads 0.0 rather than null.
     */
    private double longitude;
    private double latitude;
    private String locationDescription;
    private String remark;
    private long stamp;

    public AttendanceTrack() {
        // Dead branch that only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAttendanceId() {
        return this.attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getLocationId() {
        return this.locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocationDescription() {
        return this.locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStamp() {
        return this.stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null prints as 'null' and an empty value as ''. Numeric
        // fields print without quotes.
        return "AttendanceTrack{recordId=" + this.recordId + ", jid=\'" + this.jid + '\'' + ", type=" + this.type + ", attendanceId=\'" + this.attendanceId + '\'' + ", locationId=\'" + this.locationId + '\'' + ", longitude=" + this.longitude + ", latitude=" + this.latitude + ", locationDescription=\'" + this.locationDescription + '\'' + ", remark=\'" + this.remark + '\'' + ", stamp=" + this.stamp + '}';
    }
}
