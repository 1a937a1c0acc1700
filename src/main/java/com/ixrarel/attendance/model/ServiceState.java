/*
 * Two flags, isFirstInHomePage and isZeroPointStopService, both false by default.
 */
package com.ixrarel.attendance.model;

/**
 * 
 * 切换考勤服务实体类
 *
 */
public class ServiceState {

	public boolean isFirstInHomePage = false;

	public boolean isZeroPointStopService = false;
	
}
