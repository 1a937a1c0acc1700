/*
 * Serializable single attendance record: action, time stamp, device, location, shift and time
 * section, with optional abnormal info.
 */
package com.ixrarel.attendance.model;

import java.io.Serializable;

public class AttendanceRecord implements Serializable {
	


	public int RecordID;
	public int action;
	public String attendance_id;
	public String record_id;
	public int[] attendance_type;
	public int date_type;
	public long stamp = 0;
	public String device_name;
	public String ip_address;
	public GeoCoordinate coordinate;
	public String location_description;
	public String remark;
	public int device_type = 0;
	public String Shift_id;
	public String timesection_id;
	public int record_type;
	/** 允许修改 */
	public boolean updataeEnabled ;
	/** 异常信息 */
	public AbnormalInfo abnormal;
	
	/**
	 * True only for record_type 2, 4, 5 or 6; any other value, including the default 0 of an unset
	 * record, gives false.
	 */
	public boolean isSignRecordType()
	{
		boolean result = false;
		
		switch(record_type)
		{
		case 2:
		case 4:
		case 5:
		case 6:
			result = true;
			break;
		default:
			break;
		}
		
		return result;
	}
}
