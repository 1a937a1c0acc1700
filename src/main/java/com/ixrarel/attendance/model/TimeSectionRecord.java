/*
 * Sign-in and sign-out statuses and dates for one time section, with its id and flex time.
 */
package com.ixrarel.attendance.model;

public class TimeSectionRecord {
	

	public String time_section_id;

	public int flex_time;

	public int sign_in_status;

	public int sign_out_status;

	public long sign_in_date;

	public long sign_out_date;
}
