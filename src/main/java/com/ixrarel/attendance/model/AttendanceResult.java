/*
 * Tag passed with a submitted attendance record: type, shift, time section and two flags.
 */
package com.ixrarel.attendance.model;

public class AttendanceResult {

    public int type;
    public ShiftEntity entity;
    public TimeEntry timeEntry;
    public boolean isLate;
    public boolean isInRange;

    public int reportLine = 0;

}
