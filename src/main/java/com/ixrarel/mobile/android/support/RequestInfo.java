package com.ixrarel.mobile.android.support;

/**
 * Holds the state of a single file request.
 */
public class RequestInfo {

	/**
	 * 文件标题
	 */
	public String title = null;

	/**
	 * 文件路径
	 */
	public String filePath = null;

	/**
	 * 远程文件URL
	 */
	public String remoteUrl = null;

	/**
	 * 是否已被取消
	 */
	public boolean cancelled;

	/**
	 * 是否完成
	 */
	public boolean finished = false;

	/**
	 * 是否暂停
	 */
	public boolean paused = false;

	/**
	 * 请求开始的时间
	 */
	public long startTime = 0L;

	/**
	 * 请求结束的时间
	 */
	public long endTime = 0L;

	/**
	 * 错误信息
	 */
	public String errorMessage = null;

	/**
	 * 请求重试次数
	 */
	public int retryCount;

	/**
	 * 额外信息 
	 */
	public String extra = null;

	/**
	 * 任务优先级，默认为1
	 */
	public int priority = 1;

	public String label;
	/** For the app's update (AppState.requestInfo): its version, the MD5 of its package, its notes. */
	public String version = null;
	public String md5 = null;
	public String description = null;
	/** 2: the update may not be put off. */
	public int updateType = 0;
	/** The update downloads by itself. */
	public boolean autoUpdate = false;
	/** Days between two prompts for the same version. */
	public int tipIntervalDays = 0;
	/** The update still waits for the user's answer. */
	public boolean notifyPending = false;

}
