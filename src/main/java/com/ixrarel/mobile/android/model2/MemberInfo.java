/*
 * Holds a member's id, name, avatar and int role (0 by default), plus a list of ContactUser tags
 * that stays null until assigned.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class MemberInfo extends DeepCopyable {

	public MemberInfo() {
	}

	public String memberId = null;

	public String memberName = null;

	public String avatar = null;

	public int role = 0;

	/*
	* 标签
	* */
	public ArrayList<ContactUser> tags;
}
