/*
 * Gson-mapped request body carrying a jid, a text, an int action, and optional time-section id,
 * record id and stamp. The three-argument constructor fills jid, text and action; the section id,
 * record id and stamp are then set through setters, and stay null or 0 if skipped. The no-argument
 * constructor leaves every field at its default, which suits Gson deserialization.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class CommitAppealBody {
    private String text;
    private String jid;
    @SerializedName("attendance_time_section_id")
    private String attendanceTimeSectionId;
    private int action;
    @SerializedName("attendance_record_id")
    private String attendanceRecordId;
    private long stamp;

    /**
     * The argument order is jid then text, unlike the field order text then jid; both are String,
     * so swapping them compiles without error.
     */
    public CommitAppealBody(String jid, String text, int action) {
        this.jid = jid;
        this.text = text;
        this.action = action;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CommitAppealBody() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getText() {
        return text;
    }

    public String getJid() {
        return jid;
    }

    public String getAttendanceTimeSectionId() {
        return attendanceTimeSectionId;
    }

    public void setAttendanceTimeSectionId(String attendanceTimeSectionId) {
        this.attendanceTimeSectionId = attendanceTimeSectionId;
    }

    public void setAttendanceRecordId(String attendanceRecordId) {
        this.attendanceRecordId = attendanceRecordId;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        return "CommitAppealBody{" +
                "text='" + text + '\'' +
                ", jid='" + jid + '\'' +
                ", attendanceTimeSectionId='" + attendanceTimeSectionId + '\'' +
                ", action=" + action +
                ", attendanceRecordId='" + attendanceRecordId + '\'' +
                ", stamp=" + stamp +
                '}';
    }
}
