/*
 * Response model for attendance configuration with server and request timestamps, a request id, a
 * rule version and the settings object; getValidLocationCount returns 0 when config or its
 * location list is missing.
 */
package com.ixrarel.attendance.model;

public class AttendanceConfigResponse extends BaseRequest{
	public boolean isYesDayConfig;
	public String device_identifier;
	public long server_timestamp;
	public long requestStamp;
	public String requestID;
	public AttendanceSettings config;
	
	public String rule_version;

	public int getValidLocationCount() {
		if (this.config == null || this.config.validLocations == null) {
			return 0;
		}
		return this.config.validLocations.size();
	}
}
