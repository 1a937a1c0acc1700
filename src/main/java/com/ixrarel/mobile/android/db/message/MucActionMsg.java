/*
 * Holds one recorded action in a multi-user room as a DBFlow model, with plain fields and
 * accessors. MucActionMsgAdapter maps each field to a column of `MU_MUCActionMsg`. After an insert
 * it copies the generated row id into recordId. When binding, it turns stamp and time into strings
 * through its converter. An insert with a null roomId fails, because that column is declared NOT
 * NULL.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class MucActionMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Row id; stays 0 until the adapter copies the generated key in through setRecordId, and the
     * adapter's exists check treats 0 or below as not stored.
     */
    private int recordId;
    private String mid;
    private String roomId;
    private String roomSubject;
    private int actionType;
    private String fromUid;
    private String fromName;
    private String toJid;
    private String toName;
    private String preMsgId;
    /**
     * stamp and time are boxed so they can hold null; the adapter binds a null one as SQL NULL
     * instead of passing it to its converter.
     */
    private Long stamp;
    private String msg;
    private Long time;
    private String taskId;

    /**
     * Boolean.FALSE unboxes to false, so the branch never runs; the constructor leaves every
     * String and Long field null and both ints at 0.
     */
    public MucActionMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomSubject() {
        return roomSubject;
    }

    public void setRoomSubject(String roomSubject) {
        this.roomSubject = roomSubject;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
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

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getPreMsgId() {
        return preMsgId;
    }

    public void setPreMsgId(String preMsgId) {
        this.preMsgId = preMsgId;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(Long stamp) {
        this.stamp = stamp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "MUCActionMsg{" +
                "recordId=" + recordId +
                ", mid='" + mid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomSubject='" + roomSubject + '\'' +
                ", actionType=" + actionType +
                ", fromUid='" + fromUid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toJid='" + toJid + '\'' +
                ", toName='" + toName + '\'' +
                ", preMsgId='" + preMsgId + '\'' +
                ", stamp=" + stamp +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
