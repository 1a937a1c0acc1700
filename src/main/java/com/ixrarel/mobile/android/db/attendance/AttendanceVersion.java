/*
 * Plain data holder extending BaseModel, with one private field and a getter and setter pair for
 * each value. Its only logic is toString. Every value is a string except trackAction, an int that
 * is 0 on a new object. The shiftVersion accessors sit after trackAction, although the field is
 * declared among the other strings; this order has no effect.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceVersion extends BaseModel {
    private String jid;
    private String attendanceDate;
    private String attendanceId;
    private String recordVersion;
    private String shiftVersion;
    private String ruleId;
    /**
     * A primitive int, so it cannot be null and reads 0 until it is set.
     */
    private int trackAction;

    public AttendanceVersion() {
        // Dead branch that only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAttendanceDate() {
        return this.attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getAttendanceId() {
        return this.attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getRecordVersion() {
        return this.recordVersion;
    }

    public void setRecordVersion(String recordVersion) {
        this.recordVersion = recordVersion;
    }

    public String getRuleId() {
        return this.ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getTrackAction() {
        return this.trackAction;
    }

    public void setTrackAction(int trackAction) {
        this.trackAction = trackAction;
    }

    public String getShiftVersion() {
        return this.shiftVersion;
    }

    public void setShiftVersion(String shiftVersion) {
        this.shiftVersion = shiftVersion;
    }

    @Override
    public String toString() {
        // Builds a one-line summary in field declaration order. String values are quoted, so null
        // and empty ones can be told apart.
        return "AttendanceVersion{jid=\'" + this.jid + '\'' + ", attendanceDate=\'" + this.attendanceDate + '\'' + ", attendanceId=\'" + this.attendanceId + '\'' + ", recordVersion=\'" + this.recordVersion + '\'' + ", shiftVersion=\'" + this.shiftVersion + '\'' + ", ruleId=\'" + this.ruleId + '\'' + ", trackAction=" + this.trackAction + '}';
    }
}
