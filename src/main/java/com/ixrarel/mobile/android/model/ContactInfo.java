package com.ixrarel.mobile.android.model;

/**
 * Contact with name, nick, remark and sortOrder fields on top of ImBaseInfo.
 */
public class ContactInfo extends ImBaseInfo {
	public String name = null;
	public String nick = null;
	public String remark = null;
	public short sortOrder = 0;

	public ContactInfo() {
	}
}
