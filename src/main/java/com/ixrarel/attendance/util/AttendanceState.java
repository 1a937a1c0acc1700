package com.ixrarel.attendance.util;

/**
 * The attendance state last read from the preferences (AttendancePrefs.getCurrentState), kept for the
 * process after a location report.
 */
public class AttendanceState {
    public static int current = 0;
}
