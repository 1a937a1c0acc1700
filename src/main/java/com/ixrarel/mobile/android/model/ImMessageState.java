/*
 * Tracks a message's read and deleted flags, a count, a MessageBase target and create and update
 * times, plus a member, a selection flag and a timestamp held as a string.
 */
package com.ixrarel.mobile.android.model;

public class ImMessageState extends BaseBean {
	public boolean read = false;
	public int count = 0;
	public MessageBase target;
	public long createTime = 0;
	public long updateTime = 0;
	public boolean deleted = false;

	public ImMessageState() {
	}

    public String member;
    public boolean selected;
    public String timestamp;
}
