/*
 * Error code and state, both 0 by default, together with an AttendanceRecord.
 */
package com.ixrarel.attendance.model;

public class RequestResult {
	
	public int errorCode = 0;

	public int errorState = 0;

	public AttendanceRecord entity;

}
