/*
 * Plain mutable bean pairing a schedule item with a timestamp and a synced flag; each field has a
 * getter and setter, and the plan starts null.
 */
package com.ui.model;

import com.ixrarel.mobile.android.management.model.ScheduleItem;

public class SyncStatus {
	private long timestamp;
	private ScheduleItem plan = null;
	public ScheduleItem getPlan() {
		return plan;
	}
	public void setPlan(ScheduleItem plan) {
		this.plan = plan;
	}
	private boolean synced;
	public boolean isSynced() {
		return synced;
	}
	public void setSynced(boolean synced) {
		this.synced = synced;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
