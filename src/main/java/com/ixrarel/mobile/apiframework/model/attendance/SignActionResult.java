/*
 * Result of a sign action: the action code, server time, attendance date and time section id. Only
 * action and server time have getters, so the other two are set from JSON but not read through
 * this class.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class SignActionResult implements Serializable {
    private int  action;
    @com.google.gson.annotations.SerializedName("server_time")
    private long serverTime;
    @com.google.gson.annotations.SerializedName("attendance_date")
    private long attendanceDate;
    @com.google.gson.annotations.SerializedName("attendance_time_section_id")
    private String attendanceTimeSectionId;

    public SignActionResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAction() {
        return action;
    }

    public long getServerTime() {
        return serverTime;
    }
}
