/*
 * A record whose private fields are reached through getter and setter pairs: name, label, URL,
 * path, hash, size, summary, owner, extra, remark and note. Each setter overwrites its field with
 * no check, so a null stored through a setter comes back unchanged from the matching getter.
 */
package com.ixrarel.mobile.android.model2;

public class SyncRecord {

	/**
	 * Every string field defaults to null and every numeric field to 0, so a record that was never
	 * filled reads back those values.
	 */
	private String name = null;
	private String label = null;
	private String url = null;
	private String path = null;
	private String hash = null;
	private long size = 0;
	private int type = 0;
	private long time = 0;
	private byte flag = 0;
	private String summary = null;
	private String owner = null;
	private String extra = null;
	private String remark = null;
	private String note = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * size is a long, so file sizes beyond the int range are kept whole.
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public byte getType() {
		return flag;
	}

	public void setType(byte flag) {
		this.flag = flag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
