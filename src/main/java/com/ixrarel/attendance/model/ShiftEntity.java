/*
 * One shift with its id, name, date type and list of time section entries.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;
import java.util.List;

public class ShiftEntity {

	public String shift_id;
	public String shift_name;
	public int date_type;

	public List<TimeEntry> time_section_records;
	
	public ShiftEntity(){
		// time_section_records has no initializer, so the check always passes and each new shift
		// starts with an empty, non-null list.
		if(time_section_records==null){
			time_section_records = new ArrayList<TimeEntry>();
		}
	}

	
}
