/*
 * Models the shift records nested inside an attendance record detail. ShiftRecord holds a shift
 * id, a name and a list of TimeSectionRecord. Each section record carries start, end and flex
 * values, sign-in and sign-out status codes, and one SignRecord for each side. SignRecord
 * describes a single sign entry with its time, device, attendance types, address, GeoCoordinate
 * and AbnormalInfo; LocationReport also uses those last two types. Gson fills the whole tree.
 * Every type here exposes read-only getters except GeoCoordinate, whose fields are public.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class ShiftRecord {
    /**
     * The annotations sit on the same line as their fields. The JSON keys are the ones given in
     * SerializedName, not the m-prefixed Java names.
     */
    @com.google.gson.annotations.SerializedName("shift_id") private String                shiftId;
    @com.google.gson.annotations.SerializedName("time_section_records") private List<TimeSectionRecord> mTimeSectionRecords;
    @com.google.gson.annotations.SerializedName("shift_name") private String                shiftName;

    public ShiftRecord() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getShiftId() {
        return shiftId;
    }

    public List<TimeSectionRecord> getTimeSectionRecords() {
        return mTimeSectionRecords;
    }

    public String getShiftName() {
        return shiftName;
    }

    /**
     * One time section of a shift as recorded. Compared with ShiftInfo.TimeSection, its keys are
     * start_date, end_date and flex_date rather than sign_in_date, sign_out_date and flex_time.
     */
    public static class TimeSectionRecord {
        @com.google.gson.annotations.SerializedName("section_id") private String      sectionId;
        @com.google.gson.annotations.SerializedName("start_date") private long        startDate;
        @com.google.gson.annotations.SerializedName("end_date") private   long        endDate;
        @com.google.gson.annotations.SerializedName("flex_date") private  int         flexDate;
        /**
         * Each SignRecord is null when its sign_in_info or sign_out_info key is missing, so check
         * for null before reading it.
         */
        @com.google.gson.annotations.SerializedName("sign_in_info") private SignRecord mSignInInfos;
        @com.google.gson.annotations.SerializedName("sign_out_info") private SignRecord mSignOutInfos;
        /**
         * Status codes stay raw ints. An absent key also yields 0, so it cannot be told apart from
         * an explicit 0.
         */
        @com.google.gson.annotations.SerializedName("sign_in_status") private int       signInStatus;
        @com.google.gson.annotations.SerializedName("sign_out_status") private int       signOutStatus;

        public TimeSectionRecord() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getSectionId() {
            return sectionId;
        }

        public SignRecord getSignInInfo() {
            return mSignInInfos;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public int getFlexDate() {
            return flexDate;
        }

        public SignRecord getSignOutInfo() {
            return mSignOutInfos;
        }

        public int getSignInStatus() {
            return signInStatus;
        }

        public int getSignOutStatus() {
            return signOutStatus;
        }
    }

    /**
     * The record behind one sign_in_info or sign_out_info entry of a TimeSectionRecord.
     */
    public static class SignRecord {
        @com.google.gson.annotations.SerializedName("record_id") private String          recordId;
        /**
         * stamp, abnormal and coordinate have no SerializedName annotation, so they map to keys named after
         * the fields.
         */
        private                        long           stamp;
        private                        AbnormalInfo   abnormal;
        @com.google.gson.annotations.SerializedName("device_type") private int            deviceType;
        @com.google.gson.annotations.SerializedName("device_name") private String         deviceName;
        /**
         * Kept as List<Integer>, while RecordVersionInfo maps the same attendance_type key to
         * int[].
         */
        @com.google.gson.annotations.SerializedName("attendance_type") private List<Integer> attendanceType;
        @com.google.gson.annotations.SerializedName("ip_address") private String           ipAddress;
        @com.google.gson.annotations.SerializedName("location_description") private String           locDesc;
        private                        GeoCoordinate  coordinate;
        /**
         * The field and its getter keep the spelling updataeEnabled; Gson goes only by the
         * update_enabled key.
         */
        @com.google.gson.annotations.SerializedName("update_enabled") private boolean        updataeEnabled;

        public SignRecord() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getRecordId() {
            return recordId;
        }

        public long getStamp() {
            return stamp;
        }

        public AbnormalInfo getAbnormal() {
            return abnormal;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public List<Integer> getAttendanceType() {
            return attendanceType;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public String getLocDesc() {
            return locDesc;
        }

        public GeoCoordinate getCoordinate() {
            return coordinate;
        }

        public boolean isUpdataeEnabled() {
            return updataeEnabled;
        }
    }

    /**
     * Abnormal details shared by SignRecord and LocationReport. type is a raw int code, and the
     * appeal and process result are plain strings.
     */
    public static class AbnormalInfo {
        @com.google.gson.annotations.SerializedName("abnormal_type") private int    type;
        @com.google.gson.annotations.SerializedName("abnormal_appeal") private String appeal;
        @com.google.gson.annotations.SerializedName("abnormal_process_result") private String processResult;

        public AbnormalInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getType() {
            return type;
        }

        public String getAppeal() {
            return appeal;
        }

        public String getProcessResult() {
            return processResult;
        }
    }


    /**
     * These public fields have no SerializedName, so the JSON keys longitude, latitude and valid
     * map to them directly. valid reads false when absent, and the coordinates then stay 0.0.
     */
    public static class GeoCoordinate {
        public double longitude;
        public double latitude;
        public boolean valid;

        public GeoCoordinate() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
