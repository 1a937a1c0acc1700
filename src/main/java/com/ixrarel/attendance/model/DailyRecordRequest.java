/*
 * One user's shift records for a date, extending BaseRequest.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;
import java.util.List;

public class DailyRecordRequest extends BaseRequest {

	public String jid;

	public long date;

	public List<ShiftEntity> attendance_record;
	
	public DailyRecordRequest(){
		// The field has no initializer, so this check always passes and a new object never has a
		// null list.
		if(attendance_record==null){
			this.attendance_record = new ArrayList<ShiftEntity>();
		}
	}
}
