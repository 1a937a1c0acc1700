/*
 * A group member with jid, name, mobile, role (default 0) and a MessageBase contact; ContactGroup
 * matches members on name and role and filters them on contact.kind.
 */
package com.ixrarel.mobile.android.model;

public class ImMember extends BaseBean {
	public String jid = null;
	public String name = null;
	public String mobile = null;
	public MessageBase contact;
	public int role = 0;

	public ImMember() {
	}

    public String displayName;
    public String groupId;
    public String subject;
    public String title;
    public String userId;
}
