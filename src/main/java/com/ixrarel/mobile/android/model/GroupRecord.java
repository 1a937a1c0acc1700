/*
 * A BaseRecord for a group with a key, index, name, icon and time; the constructor presets kind 4
 * and state 11.
 */
package com.ixrarel.mobile.android.model;

public class GroupRecord extends BaseRecord {
	public GroupRecord() {
		kind = 4;
		state = 11;
	}

	public String groupKey = null;
	public int groupIndex = 0;
	public String groupName = null;
	public String icon = null;
	public long groupTime = 0l;
}
