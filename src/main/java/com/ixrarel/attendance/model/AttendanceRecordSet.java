/*
 * Request model for one user's attendance on a date: shift records with time sections, location
 * reports and track coordinates. hasOpenSignIn walks the shifts to find a sign-in still waiting
 * for its sign-out.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecordSet extends BaseRequest {
	public String jid;
	public long date;
	public int auto_address;
	public String shift_version;
	public String attendance_id;
	public String record_version;
	public int track_action;
	public List<ShiftEntity> attendance_record;
	public List<LocationReport> location_report_list;
	public List<TrackData> track_coordinate_list;
	
	public String requestID;
	public Object requestObj;
	
	/**
	 * The fields are still null here, so each list always starts as a new empty ArrayList.
	 */
	public AttendanceRecordSet() {
		if (attendance_record == null) {
			attendance_record = new ArrayList<>();
        }
		if (location_report_list == null) {
			location_report_list = new ArrayList<>();
        }
		if (track_coordinate_list == null) {
			track_coordinate_list = new ArrayList<>();
        }
	}

	/**
	 * Returns true at the first section whose sign-in has record_type 1 and whose sign-out is
	 * missing or fails isSignRecordType; the labelled break leaves both loops at once.
	 */
	public boolean hasOpenSignIn() {
		boolean isOpen = false;
		EXIT: for (ShiftEntity shift : attendance_record) {
			for (TimeEntry section : shift.time_section_records) {
				if (section.sign_in_info != null
						&& section.sign_in_info.record_type == 1) {
					if (section.sign_out_info == null
							|| !section.sign_out_info.isSignRecordType()) {
						isOpen = true;
						break EXIT;
					}
				}
			}
		}
		return isOpen;
	}
}
