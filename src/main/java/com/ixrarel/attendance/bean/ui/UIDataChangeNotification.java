/*
 * Carries one change notice: change_type holds one of the Change_AD_ codes below and dataObj holds
 * any object that goes with it. Nothing in this class checks that change_type is one of the listed
 * codes.
 */
package com.ixrarel.attendance.bean.ui;

import cn.dalderel.nuwa.Hack;

public class UIDataChangeNotification {
	public static final int Change_AD_UIReportLocation = 1;
	public static final int Change_AD_UICommitAttendanceRecord = 2;
	public static final int Change_AD_UIFetchTeamMembers = 3;
	public static final int Change_AD_UIReportArrive = 4;
	public static final int Change_AD_UIBindingDevice = 5;
	public static final int Change_AD_UIFetchShiftSetting = 6;
	public static final int Change_AD_UIFetchConfig = 7;
	public static final int Change_AD_UIFetchAttendance = 8;
	public static final int Change_AD_UIFetchUserAttendanceRecords = 9;

	/**
	 * The codes jump from 9 to 16. They are compared as plain ints, so a new code must not reuse a
	 * value already listed here.
	 */
	public static final int Change_AD_UICommitAppealInfo = 16;

	public int change_type;
	public Object dataObj;

	/**
	 * With this constructor, dataObj stays null.
	 */
	public UIDataChangeNotification(int changeType){
		this.change_type = changeType;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public UIDataChangeNotification(int changeType, Object data){
		this.change_type = changeType;
		this.dataObj = data;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
