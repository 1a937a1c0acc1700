/*
 * Models a contact group whose members sit in an OrderedMap that the constructor creates,
 * alongside public profile, counter and display fields. getVisibleMembers and hasMember read a
 * snapshot of that map and cast every value to ImMember. Equality and hashing both rest on jid
 * alone, so groups can act as hash keys by jid. clone gives a copy to edit.
 */
package com.ixrarel.mobile.android.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactGroup extends BaseBean implements Cloneable {
	public String jid = null;
	public String name = null;
	public String dept = null;
	public String title = null;
	public String email = null;
	public String phone = null;
	public String avatar = null;
	public long lastTime = 0;
	public int unread = 0;
	public int total = 0;
	public OrderedMap members = null;
	public long seq = 0;
	public short type = 0;
	public boolean hidden = false;
	public boolean visible = true;
	public int level = 0;
	public int count = 0;
	public int flag = 0;
	public String pinyin = null;
	public String spell = null;
	public int order = 0;
	private int state = 0;
	public String groupName;
	public String ownerName;
	public String groupId;

	public ContactGroup() {
		this.members = new OrderedMap();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Keeps, in map order, the members that have a contact whose kind is not 2; a member with a
	 * null contact is dropped, and any value that is not an ImMember throws ClassCastException.
	 */
	public ArrayList<Object> getVisibleMembers() {
		ArrayList<Object> result = null;
		ArrayList<Object> list = this.members.toList();
		int size = list.size();
		result = new ArrayList<Object>(size);

		for (Object item : list) {
			ImMember member = (ImMember) item;
			if ((member.contact != null) && (member.contact.kind != 2)) {
				result.add(member);
			}
		}

		return result;
	}

	/**
	 * Scans for the first member whose name equals jid and stops there, returning true only if
	 * that member's role is 1 or 2; a null or empty jid, or no match, gives false.
	 */
	public boolean hasMember(String jid) {
		boolean result = false;

		if (!TextUtils.isEmpty(jid)) {
			Iterator<Object> it = this.members.toList().iterator();

			while (it.hasNext()) {
				ImMember member = (ImMember) it.next();
				if (jid.equals(member.name)) {
					if ((member.role == 2) || (member.role == 1)) {
						result = true;
					}
					return result;
				}
			}
		}

		return result;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if ((o != null) && (o instanceof ContactGroup)) {
			ContactGroup g = (ContactGroup) o;
			// Only a non-empty jid on the other group can match, so two groups whose jid is null
			// or empty never compare equal.
			if ((!TextUtils.isEmpty(g.jid)) && (g.jid.equals(this.jid))) {
				result = true;
			}
		}

		return result;
	}

	/** A copy to edit before a change is sent (the group data screen); the members map is shared. */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		int result = 0;

		// Uses jid alone, in line with equals; a null jid hashes to 31.
		result = 31 + ((this.jid == null) ? 0 : this.jid.hashCode());

		return result;
	}

	public boolean isClosed() {
		return this.state == 4;
	}

    public String authMode;
    public String code;
    public long createTime;
    public String id;
    public String listMode;
    public String memberInfo;
    public String memberList;
    public String notice;
    public String ownerJid;
    public int status;
    public String typeMode;
}
