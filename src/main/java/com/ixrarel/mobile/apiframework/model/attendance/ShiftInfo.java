/*
 * One shift: an id, a display name and a list of time sections. Each section has sign-in and
 * sign-out times, a flex time and a section id, and Gson builds the nested TimeSection objects
 * from the time_section array.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class ShiftInfo implements Serializable {
    @com.google.gson.annotations.SerializedName("shift_id")
    private String             shiftId;
    /** 班次名称 */
    @com.google.gson.annotations.SerializedName("shift_name")
    private String             shiftName;
    /**
     * Null when time_section is missing, so check for null before iterating.
     */
    @com.google.gson.annotations.SerializedName("time_section")
    private List<TimeSection> timeSections;

    public ShiftInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public List<TimeSection> getTimeSections() {
        return timeSections;
    }

    /**
     * Times are kept as raw long and int values. This class sets no unit for them, and each reads
     * 0 when its key is absent.
     */
    public static class TimeSection {
        /** 签到时间 */
        @com.google.gson.annotations.SerializedName("sign_in_date")
        private long signInDate;
        /** 签退时间 */
        @com.google.gson.annotations.SerializedName("sign_out_date")
        private long signOutDate;
        /** 弹性时间 */
        @com.google.gson.annotations.SerializedName("flex_time")
        private int  flexTime;
        /** 时间段 id */
        @com.google.gson.annotations.SerializedName("time_section_id")
        private String  sectionId;

        public TimeSection() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getSignInDate() {
            return signInDate;
        }

        public long getSignOutDate() {
            return signOutDate;
        }

        public int getFlexTime() {
            return flexTime;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
