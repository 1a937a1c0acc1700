/*
 * Holds one time section of a shift: shift and section ids, sign-in and sign-out values kept as
 * strings, an int flex interval, an int date type and a shift date string. Rows are told apart by
 * the four fields shiftId, timesectionId, dateType and shiftDate, which AttendanceTimesectionTable
 * uses as its composite key.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceTimesection extends BaseModel {
    /**
     * Part of the composite key with timesectionId, dateType and shiftDate; its column is NOT
     * NULL.
     */
    private String shiftId;

    private String timesectionId;

    /**
     * Kept as text; this class parses and checks nothing about its format.
     */
    private String signInDate;

    /**
     * May be null, since its column allows NULL.
     */
    private String signOutDate;

    /**
     * Its column allows NULL, but the int field cannot, so a NULL in the table loads as 0.
     */
    private int flexTimeInterval;

    /**
     * Part of the key; its column is NOT NULL.
     */
    private int dateType;

    /**
     * Part of the key and NOT NULL, so it must be set before saving.
     */
    private String shiftDate;

    public AttendanceTimesection() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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

    public String getSignInDate() {
        return signInDate;
    }

    public void setSignInDate(String signInDate) {
        this.signInDate = signInDate;
    }

    public String getSignOutDate() {
        return signOutDate;
    }

    public void setSignOutDate(String signOutDate) {
        this.signOutDate = signOutDate;
    }

    public int getFlexTimeInterval() {
        return flexTimeInterval;
    }

    public void setFlexTimeInterval(int flexTimeInterval) {
        this.flexTimeInterval = flexTimeInterval;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    /**
     * Prints every field for logging.
     */
    @Override
    public String toString() {
        return "AttedanceTimesection{" +
                "shiftId='" + shiftId + '\'' +
                ", timesectionId='" + timesectionId + '\'' +
                ", signInDate=" + signInDate +
                ", signOutdate=" + signOutDate +
                ", flexTimeInterval=" + flexTimeInterval +
                ", dateType=" + dateType +
                ", shiftDate='" + shiftDate + '\'' +
                '}';
    }
}
