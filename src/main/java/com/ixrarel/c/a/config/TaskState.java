package com.ixrarel.c.a.config;

/**
 * @Package: com.ixrarel.disk.entity.config
 *
 * ✘⁎ ヾ☞ @info: 任务状态:
 * >> enabled: true 表示可用, 默认true
 * >> tag: 任务后缀信息, 默认空串
 * >> localPath: 本地地址, 默认空串
 * >> remotePath: 远程地址, 默认空串
 * >> progress: 进度,默认0
 * >> retryCount: 重试次数,默认0
 * >> errorMessage: 错误信息,默认null
 */
public class TaskState {
	public boolean enabled = true;
	/**
	 * Strings default to empty rather than null, so callers can concatenate or compare them
	 * without a null check.
	 */
	public String tag = "";
	public String localPath = "";
	public String remotePath = "";
	public int progress = 0;
	public int retryCount = 0;
	/**
	 * Only errorMessage defaults to null, so a null here means no error has been recorded.
	 */
	public String errorMessage = null;
	public String parentId = "";
	public String keyword = null;
	public int start = 0;
	public int count = 20;
	public boolean recursive = true;
	
	public TaskState() {
	}
}
