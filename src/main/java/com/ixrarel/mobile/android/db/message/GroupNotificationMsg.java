/*
 * Plain data holder for one group notification, built on DBFlow's BaseModel. It has twelve private
 * fields, each with a getter and a setter, plus a toString for logging. No method here touches the
 * database directly.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class GroupNotificationMsg extends com.raizlabs.android.dbflow.structure.BaseModel{

    public GroupNotificationMsg() {
        super();
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private int recordId;
    private String groupId;
    private String msgId;
    private int processStatus;
    private int msgType;
    private String fromJid;
    private String fromName;
    private int status;
    private String msg;
    /**
     * Boxed, so they start out null, and the getters may return null until a setter runs.
     */
    private Long stamp;
    private Long mtime;
    private String groupName;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getStamp() {
        return stamp;
    }

    /**
     * Takes a primitive long that is autoboxed on store, so once set, the stamp cannot be set back
     * to null through this setter; setMtime works the same way.
     */
    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    @Override
    public String toString() {
        // Prefixes the output with JGGroupNotificationMsg and labels msgId as mid. String fields
        // are wrapped in single quotes, so a null prints as 'null'.
        return "JGGroupNotificationMsg{"
            + "recordId=" + recordId
            + ", groupId='" + groupId + '\''
            + ", mid='" + msgId + '\''
            + ", processStatus=" + processStatus
            + ", msgType=" + msgType
            + ", fromJid='" + fromJid + '\''
            + ", fromName='" + fromName + '\''
            + ", status=" + status
            + ", msg='" + msg + '\''
            + ", stamp=" + stamp
            + ", mtime=" + mtime
            + ", groupName='" + groupName + '\''
            + '}';
    }
}
