/*
 * One time section of a shift: start and end dates, a flex value, sign-in and sign-out statuses
 * and their records.
 */
package com.ixrarel.attendance.model;

public class TimeEntry {

	public String section_id;
	public int date_type;
	public long start_date;
	public long end_date;
	public int flex_date;
	public int sign_in_status;
	public int sign_out_status;
	public AttendanceRecord sign_in_info;
	public AttendanceRecord sign_out_info;

	public boolean isSignOutWait = false;
	
	/**
	 * ShiftEntity does not set this back reference, so it stays null unless whoever fills the list
	 * assigns it.
	 */
	public ShiftEntity parentRecordEntity;
	
}
