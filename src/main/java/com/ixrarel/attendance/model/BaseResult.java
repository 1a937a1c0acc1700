/*
 * Base result with type, error code and error state, all 0 by default, plus an untyped payload.
 */
package com.ixrarel.attendance.model;

public class BaseResult {
	
	public int type = 0;

	public int errorCode = 0;

	public int errorState = 0;

	public Object obj = null;
}
