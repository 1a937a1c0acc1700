/*
 * A sync status holding a long total count, a message, and private action, result and detail
 * strings reached through getters and setters.
 */
package com.ixrarel.mobile.android.model2;

public class SyncStatus {

	/**
	 * totalCount is public and also has a getter and a setter, so direct access and the accessors
	 * reach the same field.
	 */
	public long totalCount = 0;

	public String message = null;

	/**
	 * action starts as "add", while result and detail start null.
	 */
	private String action = "add";

	private String result = null;

	private String detail = null;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
