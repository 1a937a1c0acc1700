/*
 * One location check-in record: time stamp, action, attendance and location ids, coordinates,
 * optional abnormal info, description and images. It carries both a string record_id and an int
 * RecordID.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class LocationReport {
	public String record_id;

	public int RecordID;

	public long stamp;

	public int action;

	public String attendance_id;

	public String ip_address;

	public String jid;

	public String location_id;

	public String remark;

	public GeoCoordinate coordinate;

	public AbnormalInfo abnormal;

	public String timesection_id;
	
	public String location_description;
	
	public List<String> image_list;
}
