/*
 * A sync batch of member briefs and group records; both lists stay null until assigned.
 */
package com.ixrarel.mobile.android.model;

import java.util.List;

public class SyncPayload {
	public List<MemberBrief> members = null;
	public List<ImRecord> groups = null;
}
