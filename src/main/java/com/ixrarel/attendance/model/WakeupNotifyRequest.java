/*
 * Request carrying one awoke role, on top of BaseRequest's status fields.
 */
package com.ixrarel.attendance.model;

public class WakeupNotifyRequest extends BaseRequest {
	
	public int awokerole;
}
