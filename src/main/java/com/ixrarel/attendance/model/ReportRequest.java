/*
 * Upload request holding a file list with counters, an action and a stop flag.
 */
package com.ixrarel.attendance.model;

import java.io.File;
import java.util.List;

/***
 * 
 * 轨迹上传
 *
 */
public class ReportRequest extends BaseRequest {
	
	public int flag;

	public int requestID;

	public int action;

	public int currentCount;

	public int scount;

	public List<File> fileList;

	public boolean isStopService;
	
	public long server_time;


	/**
	 * These values match Java's defaults for int and boolean, so a new object starts at zeros and
	 * false either way.
	 */
	public ReportRequest(){
		isStopService = false;
		
		requestID = 0;
		
		currentCount = 0;
		
		scount = 0;
	}
}
