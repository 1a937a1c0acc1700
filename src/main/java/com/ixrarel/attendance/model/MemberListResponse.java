/*
 * Response model returning a versioned list of DeptInfo entries.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;

public class MemberListResponse extends BaseRequest{
	public String version;
	public ArrayList<DeptInfo> members;
}
