/*
 * Contact entry with a jid, a display name and the Department it belongs to, plus type and status
 * values.
 */
package com.ixrarel.attendance.model;

public class ContactUser {

	private String jid = null;			//Jid
	private String name = null;			//用户名
	private String photoFilePath = null;
	private Department dept = null;
	private int type = 0;
	/**
	 * Status starts at 1 and has no setter, so getStatus always returns 1 unless the field changes
	 * inside this class.
	 */
	private byte Status = 1;
	private int userStatus = 0;

	public ContactUser() {

	}

	public String getJid() {
		return this.jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Department getDept() {
		return this.dept;
	}

	public void setDept(Department dept) {
		this.dept = dept;
	}

	public byte getStatus() {
		return this.Status;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * userStatus defaults to 0 until setUserStatus is called.
	 */
	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
}
