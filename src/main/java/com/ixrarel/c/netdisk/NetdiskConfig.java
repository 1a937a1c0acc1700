package com.ixrarel.c.netdisk;

import com.ixrarel.core.NetdiskCallback;

import java.util.ArrayList;

/**
 *
 * ✘⁎ ヾ☞ @info: 网盘配置
 * >> minVersion: 同步文件的最小版本, 默认105
 * >> ignoredKeys: 忽略文件的列表, 默认Null
 * >> listener: 文件操作监听器, 默认Null
 * >> timeoutSeconds: 网络超时时长, 默认600
 */
public class NetdiskConfig {
	/**
	 * These are process-wide static settings shared by every caller, with no synchronization
	 * around them.
	 */
	public static long minVersion = 105;
	public static ArrayList<String> ignoredKeys = null;
	public static NetdiskCallback listener = null;
	public static int timeoutSeconds = 600;

}
