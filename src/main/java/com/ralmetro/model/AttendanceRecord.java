/*
 * Holds one attendance record for display: the underlying record, its text fields, its abnormal
 * status, and counters and flags, with flags defaulting to zero and enabled to false.
 */
package com.ralmetro.model;

import com.ixrarel.attendance.model.AbnormalInfo;

public class AttendanceRecord {

    public com.ixrarel.attendance.model.AttendanceRecord item;

    public String title;

    public String subtitle;

    public String address;

    public String timeText;

    public String locationText;

    public AbnormalInfo status;

    public int index;

    public int count;

    public int flags = 0;

    public boolean enabled = false;

    public int[] sizes;

}
