/*
 * Plain data holder for one enterprise message row, extending DBFlow's BaseModel so that
 * EnterpriseMsgAdapter can save and load it. Each field is reached only through its getter and
 * setter, and nothing runs between them. The adapter writes recordId after an insert and reads
 * every field back from a cursor. Fields stamp and mtime are boxed and start null, but their
 * setters take a primitive long.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class EnterpriseMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Stays 0 until the adapter assigns the autoincrement key; the adapter's exists check treats 0
     * or less as an unsaved row.
     */
    private int recordId;

    private String mid;

    private int processStatus;

    private int msgSubType;

    private String fromJid;

    private String fromName;

    /**
     * Starts at 0; the adapter also binds 0 when this is null, so 0 is what gets stored either
     * way.
     */
    private Integer status = 0;

    private String msg;

    /**
     * Null until setStamp is called, and the adapter then binds SQL NULL; setStamp takes a
     * primitive, so the setter can never put null back.
     */
    private Long stamp;

    private Long mtime;

    private String inviteId;

    private String companyCid;

    private String companyName;

    public EnterpriseMsg() {
        // never runs; only references Hack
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

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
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
     * Taking a primitive means a null Long passed in is unboxed and throws NullPointerException
     * before the field is touched.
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

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getCompanyCid() {
        return companyCid;
    }

    public void setCompanyCid(String companyCid) {
        this.companyCid = companyCid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        // Every field is included; null references print as "null".
        return "EnterpriseMsg{" +
        "recordId=" + recordId +
        ", mid='" + mid + '\'' +
        ", processStatus=" + processStatus +
        ", msgSubType=" + msgSubType +
        ", fromJid='" + fromJid + '\'' +
        ", fromName='" + fromName + '\'' +
        ", status=" + status +
        ", msg='" + msg + '\'' +
        ", stamp=" + stamp +
        ", mtime=" + mtime +
        ", inviteId='" + inviteId + '\'' +
        ", companCid='" + companyCid + '\'' +
        ", companyName='" + companyName + '\'' +
        '}';
    }
}
