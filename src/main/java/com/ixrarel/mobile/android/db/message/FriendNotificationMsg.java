/*
 * Holds one friend-notification record as a DBFlow BaseModel. Each of its 14 fields has a plain
 * getter and setter, and toString lists every field.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class FriendNotificationMsg extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * The int fields start at 0 when an object is constructed, so an unset id, status or errorCode
     * reads as 0.
     */
    private int id;

    private String mid;

    private int processStatus;

    private int errorCode;

    private int msgSubType;

    private String fromJid;

    private String fromName;

    private int status;

    private String msg;

    /**
     * stamp and mtime are boxed Long fields, so they stay null until set. Their setters take a
     * primitive long, so a set value cannot be cleared back to null through them.
     */
    private Long stamp;

    private Long mtime;

    private String companyId;

    private String companyName;

    private int certFlag;

    public FriendNotificationMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getMsgSubType() {
        return msgSubType;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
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

    /**
     * Returns null if setStamp was never called. Unboxing that result to a long throws
     * NullPointerException.
     */
    public Long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    /**
     * Like getStamp, this returns null until setMtime has been called.
     */
    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCertFlag() {
        return certFlag;
    }

    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    /**
     * String fields are wrapped in single quotes, so an unset one prints as 'null'. An unset stamp
     * or mtime prints as a bare null.
     */
    @Override
    public String toString() {
        return "FriendNotificationMsg{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", processStatus=" + processStatus +
                ", errorCode=" + errorCode +
                ", msgSubType=" + msgSubType +
                ", fromJid='" + fromJid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", stamp=" + stamp +
                ", mtime=" + mtime +
                ", companId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", certFlag=" + certFlag +
                '}';
    }
}
