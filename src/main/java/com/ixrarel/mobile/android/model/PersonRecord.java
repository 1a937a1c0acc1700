/*
 * A BaseRecord for a person with a rank, join time, nickname, avatar URL, department and job
 * title; the constructor presets kind 5 and state 6.
 */
package com.ixrarel.mobile.android.model;

public class PersonRecord extends BaseRecord {
	public PersonRecord() {
		kind = 5;
		state = 6;
	}

	public int rank = 0;
	public long joinTime = 0l;
	public String nickname = null;
	public String avatarUrl = null;
	public String department = null;
	public String jobTitle = null;
}
