/*
 * Holds one contact record of MU_MobileFriends as plain getters and setters. MobileFriendAdapter
 * reads and writes every field and uses recordId as the row key for update, delete and lookup.
 */
package com.ixrarel.mobile.android.db.message;

public class MobileFriend extends com.raizlabs.android.dbflow.structure.BaseModel {

	/**
	 * Filled from the auto-incremented RecordID after insert and left at 0 for a model not yet
	 * saved, which the adapter's deleteModel treats as having no row.
	 */
	private int recordId;
	private String mobileName;
	private String mobile;
	private String code;
	private String jName;
	private String jid;
	/**
	 * Stored in an INTEGER column and 0 until set.
	 */
	private int status;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getJName() {
		return jName;
	}

	public void setJName(String jname) {
		this.jName = jname;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "MobileFriend{" +
				"recordId=" + recordId +
				", mobileName='" + mobileName + '\'' +
				", mobile='" + mobile + '\'' +
				", code='" + code + '\'' +
				", jname='" + jName + '\'' +
				", jid='" + jid + '\'' +
				", status=" + status +
				'}';
	}
}
