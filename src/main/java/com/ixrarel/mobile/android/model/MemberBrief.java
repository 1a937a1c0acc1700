/*
 * Short member data: gender, name, avatar, phone and a rank that starts at 0.
 */
package com.ixrarel.mobile.android.model;

public class MemberBrief {
	public int gender;
	public String name;
	public String avatar;
	public String phone;
	public int rank = 0;
}
