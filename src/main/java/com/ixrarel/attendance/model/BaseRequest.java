/*
 * Base for request objects: execution status and error code, both 0 by default, plus an untyped
 * input parameter.
 */
package com.ixrarel.attendance.model;

public class BaseRequest {
	
	public int execStatus = 0;

	public int errorCode = 0;
	
	public Object inParam = null;
}
