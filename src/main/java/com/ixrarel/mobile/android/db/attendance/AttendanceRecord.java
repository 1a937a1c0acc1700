/*
 * Holds one row of the mobi_attendance_record table as a mutable bean with twenty fields.
 * AttendanceRecordAdapter builds it with the no-argument constructor, fills every field from a
 * cursor through the setters, and reads the fields back through the getters when it binds
 * statements. Each getter and setter only returns or stores its field with no checks, so any
 * value, null strings included, can reach the adapter.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceRecord extends BaseModel {

    /**
     * Primary key. It is 0 on a new instance until the adapter writes back the generated id, and
     * the adapter treats 0 or less as not yet saved.
     */
    private int recordId;

    /**
     * The fields jid through timesectionId map to NOT NULL text columns, so they must be non-null
     * before the record is saved.
     */
    private String jid;

    private String attendanceId;

    private String attendanceRecordId;

    private String shiftId;

    private String timesectionId;

    /**
     * recordType and deviceType map to NOT NULL integer columns. Because they are primitives, they
     * always bind a number, which is 0 when never set.
     */
    private int recordType;

    private int deviceType;

    private String deviceName;

    private String ipAddress;

    /**
     * longitude and latitude are stored in nullable REAL columns. Because each field is a
     * primitive double, a NULL read back from the table becomes the cursor's default value rather
     * than null.
     */
    private double longitude;

    private double latitude;

    private String locationDescription;

    private String attendanceType;

    private String abnormalAppeal;

    private int abnormalType;

    private String abnormalProcessResult;

    /**
     * Bound with bindLong and read with getLongOrDefault, so the full 64-bit value is kept in the
     * INTEGER column.
     */
    private long stamp;

    private int dateType;

    /**
     * Like dateType and abnormalType, this field uses a nullable INTEGER column but is held as a
     * primitive int, so it cannot record the absence of a value.
     */
    private int updateEnabled;

    public AttendanceRecord() {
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

    public String getAttendanceRecordId() {
        return attendanceRecordId;
    }

    public void setAttendanceRecordId(String attendanceRecordId) {
        this.attendanceRecordId = attendanceRecordId;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getTimesectionId() {
        return timesectionId;
    }

    public void setTimesectionId(String timesectionId) {
        this.timesectionId = timesectionId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(String attendanceType) {
        this.attendanceType = attendanceType;
    }

    public String getAbnormalAppeal() {
        return abnormalAppeal;
    }

    public void setAbnormalAppeal(String abnormalAppeal) {
        this.abnormalAppeal = abnormalAppeal;
    }

    public int getAbnormalType() {
        return abnormalType;
    }

    public void setAbnormalType(int abnormalType) {
        this.abnormalType = abnormalType;
    }

    public String getAbnormalProcessResult() {
        return abnormalProcessResult;
    }

    public void setAbnormalProcessResult(String abnormalProcessResult) {
        this.abnormalProcessResult = abnormalProcessResult;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getUpdateEnabled() {
        return updateEnabled;
    }

    public void setUpdateEnabled(int updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    /**
     * Text fields print in single quotes and numeric fields print bare, with all twenty fields in
     * declaration order.
     */
    @Override
    public String toString() {
        return "AttendanceRecord{" +
                "recordId=" + recordId +
                ", jid='" + jid + '\'' +
                ", attendanceId='" + attendanceId + '\'' +
                ", attendanceRecordId='" + attendanceRecordId + '\'' +
                ", shiftId='" + shiftId + '\'' +
                ", timesectionId='" + timesectionId + '\'' +
                ", recordType=" + recordType +
                ", deviceType=" + deviceType +
                ", deviceName='" + deviceName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", locationDescription='" + locationDescription + '\'' +
                ", attendanceType='" + attendanceType + '\'' +
                ", abnormalAppeal='" + abnormalAppeal + '\'' +
                ", abnormalType=" + abnormalType +
                ", abnormalProcessResult='" + abnormalProcessResult + '\'' +
                ", stamp=" + stamp +
                ", dateType=" + dateType +
                ", updateEnabled=" + updateEnabled +
                '}';
    }
}
