/*
 * Permission id constants plus a raw permission_ids string for a user.
 */
package com.ixrarel.attendance.model;

public class AttendancePermissions extends BaseRequest {
	public static final String attendMng = "301";                   //考勤管理
	public static final String attendShift = "302";                 //班次管理
	public static final String attendByDept = "303";                //部门考勤
	public static final String attendDeptManager = "306";           //部门考勤列表
	public String permission_ids;
	
	/**
	 * Returns false on null; otherwise it matches by substring, so any string containing 301, 303
	 * or 306 passes, while 302 alone does not.
	 */
	public static boolean containsAttendancePermission(String npid){
		return npid != null && (npid.contains(attendByDept)
				|| npid.contains(attendMng) || npid.contains(attendDeptManager));
	}
}
