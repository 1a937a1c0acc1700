/*
 * Holds one message index entry as plain getters and setters. It pairs a message type and subtype
 * with the ID of the message record it points to, along with sender details, room ID, text and two
 * timestamps.
 */
package com.ixrarel.mobile.android.db.message;

public class MsgIndex extends com.raizlabs.android.dbflow.structure.BaseModel {

	/**
	 * The index entry's own ID, separate from msgRecordId.
	 */
	private int recordId;
	private int msgType;
	private int msgSubType;// 消息记录的类型
	private int msgRecordId;// 索引对应的消息记录ID
	private String mid;
	private int status;
	private String fromJid;
	private String fromUid;
	private String fromName;
	private String roomId;
	/**
	 * Boxed, so it reads null until setMsgStamp is called. The setter takes a primitive, so once
	 * set it cannot return to null.
	 */
	private Long msgStamp;
	private String msg;
	/**
	 * Follows the same null-until-set rule as msgStamp, since setMtime also takes a primitive.
	 */
	private Long mtime;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgSubType() {
		return msgSubType;
	}

	public void setMsgSubType(int msgSubType) {
		this.msgSubType = msgSubType;
	}

	public int getMsgRecordId() {
		return msgRecordId;
	}

	public void setMsgRecordId(int msgRecordId) {
		this.msgRecordId = msgRecordId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public Long getMsgStamp() {
		return msgStamp;
	}

	public void setMsgStamp(long msgStamp) {
		this.msgStamp = msgStamp;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, and the two Long stamps print without quotes.
		return "MsgIndex{recordId=" + recordId +
				", msgType=" + msgType +
				", msgSubType=" + msgSubType +
				", msgRecordId=" + msgRecordId +
				", mid='" + mid + '\'' +
				", status=" + status +
				", fromJid='" + fromJid + '\'' +
				", fromUid='" + fromUid + '\'' +
				", fromName='" + fromName + '\'' +
				", roomId='" + roomId + '\'' +
				", msgStamp=" + msgStamp +
				", msg='" + msg + '\'' +
				", mtime=" + mtime +
				'}';
	}
}
