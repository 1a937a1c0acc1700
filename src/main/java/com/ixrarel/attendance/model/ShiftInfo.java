/*
 * Shift id, name and date type with raw TimeSectionRecord entries; unlike ShiftEntity, the list
 * starts null.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class ShiftInfo {
	
	public String shift_id;

	public String shift_name;

	public int date_type;

	public List<TimeSectionRecord> time_section;
}
