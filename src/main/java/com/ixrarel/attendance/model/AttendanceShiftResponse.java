/*
 * Response model listing shift definitions for a requested date, with server time and the
 * shift-set version.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class AttendanceShiftResponse extends BaseRequest{
	public long req_date;
	public long server_timestamp;
	public String attendance_shift_version;
	public List<ShiftInfo> attendance_shift_list;
}
