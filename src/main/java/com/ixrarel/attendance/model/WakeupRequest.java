/*
 * Same single awokerole field as WakeupNotifyRequest, also extending BaseRequest.
 */
package com.ixrarel.attendance.model;

public class WakeupRequest extends BaseRequest {

	public int awokerole;

}
