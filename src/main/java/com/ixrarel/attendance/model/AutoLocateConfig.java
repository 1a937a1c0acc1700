/*
 * Auto-locate settings; AttendanceManager fills time_interval from stored config key 5.
 */
package com.ixrarel.attendance.model;

public class AutoLocateConfig {

	public int start_mode;
	public int time_interval;
	public int length_interval;
}
