/*
 * A record base that adds kind2, enabled, sortOrder, title and note to ImBaseInfo, and can
 * overwrite itself from another record.
 */
package com.ixrarel.mobile.android.model;

public class BaseRecord extends ImBaseInfo {

	public byte kind2 = 0;
	public boolean enabled = false;
	public int sortOrder = 0;
	public String title = null;
	public String note = null;

	/**
	 * Copies each named field from record into this one. Fields a subclass adds, such as
	 * DeptRecord's url or GroupRecord's groupKey, keep their old values. A null record throws
	 * NullPointerException at the first read.
	 */
	public void copyFrom(BaseRecord record) {
		version = record.version;
		kind = record.kind;
		flag = record.flag;
		recordKey = record.recordKey;
		sourceUrl = record.sourceUrl;
		targetUrl = record.targetUrl;
		mode = record.mode;
		lastActive = record.lastActive;
		key = record.key;
		expiry = record.expiry;
		displayName = record.displayName;
		type = record.type;
		status = record.status;
		kind2 = record.kind2;
		enabled = record.enabled;
		sortOrder = record.sortOrder;
		title = record.title;
		note = record.note;
	}
}
