/*
 * A BaseRecord for a notice with a title, a priority starting at 1, sender, content and publish
 * time; the constructor presets kind 4 and state 6.
 */
package com.ixrarel.mobile.android.model;

public class NoticeRecord extends BaseRecord {
	public NoticeRecord() {
		kind = 4;
		state = 6;
	}

	public String noticeTitle = null;
	public int priority = 1;
	public String sender = null;
	public String content = null;
	public long publishTime = 0l;
}
