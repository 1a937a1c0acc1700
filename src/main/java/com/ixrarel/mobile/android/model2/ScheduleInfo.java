package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.StringPair;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.model.SessionToken;

import java.util.List;

/**
 * Does not extend DeepCopyable. owner is the chat message (single, group or conversation) that the
 * stanza carries; repeat is a StringPair, and rule is a SessionToken.
 */
public class ScheduleInfo {

	public ScheduleInfo() {
	}

	public ChatMessageBase owner = null;

	public LocationInfo room = null;

	public StringPair repeat = null;

	public DetailFields period = null;

	/**
	 * Both lists start null.
	 */
	public List<MemberBrief> attendees = null;

	public List<ImRecord> reminders = null;

	public SessionToken rule = null;

}
