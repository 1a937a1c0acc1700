/*
 * Department id with its parent's id, linking departments into a hierarchy.
 */
package com.ixrarel.attendance.model;

public class DeptInfo {

	public String dept_id;
	public String parent_id;
}
