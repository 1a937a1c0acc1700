/*
 * A meeting id with its list of MeetingMember entries. Each member carries an id, a name, a phone,
 * a role string and an int status that defaults to 0.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.ArrayList;

public final class MeetingInfo extends DeepCopyable {

	public MeetingInfo() {
	}

	public String meetingId = null;

	public ArrayList<MeetingMember> members = null;

	public static final class MeetingMember extends DeepCopyable {

		public MeetingMember() {
		}

		public String memberId = null;

		public String memberName = null;

		public String phone = null;

		public int status = 0;

		public String role = null;
	}
}
