/*
 * Single flag isZeroPointStopService, false by default; ServiceState carries the same flag.
 */
package com.ixrarel.attendance.model;

/**
 * 
 * 首页开启停止服务实体类
 *
 */
public class StopServiceState {

	public boolean isZeroPointStopService = false;
}
