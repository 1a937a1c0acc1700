/*
 * Process-wide static fields with no instances needed; networkState starts at -1 until
 * ItemHelper.isNetworkAvailable sets it to one of its documented codes.
 */
package com.ixrarel.mobile.android.support;

public class ConnectionState {

	public static boolean syncing = false;

	public static String accountId = null;

	public static String token = null;

	public static boolean forceSync = false;

	public static boolean enabled = false;

	public static byte pendingOp = 0;

	/**
	 * 当前网络状态：1-连接中，2-已断开，3-已连接，4-无网络，5-挂起或未知
	 */
	public static byte networkState = -1;

	public static boolean dirty = false;

	public static byte mode = 0;

	/** Cleared when a login starts. */
	public static boolean loginAborted = false;

}
