/*
 * Record query by date and RecordID, carrying the version before and the latest version.
 */
package com.ixrarel.attendance.model;

public class RecordQueryRequest extends BaseRequest {

	public long requestDate;
	public String attendance_version_before;
	public String attendance_version_latest;
	public int RecordID;
}
