/*
 * Holds one row of MU_MsgTosInfo as a DBFlow BaseModel, with plain getters and setters and no
 * checks. MsgTosInfoAdapter reads and writes every field by column name.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class MsgTosInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Auto-increment key: it stays 0 on a new object until an insert writes the generated id back,
     * and the adapter treats any non-positive value as unsaved.
     */
    private int recordId;

    private int msgType;

    private int msgSubType;

    /**
     * Kept as a String in a TEXT column, the one covered by the adapter's MsgTosInfo_MsgRecordID
     * index.
     */
    private String msgRecordId;

    private String mid;

    private int toType;

    private String companyId;

    private String toId;

    private String toName;

    public MsgTosInfo() {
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

    public String getMsgRecordId() {
        return msgRecordId;
    }

    public void setMsgRecordId(String msgRecordId) {
        this.msgRecordId = msgRecordId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * Every String field except msgRecordId is wrapped in single quotes, and a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "MsgTosInfo{" +
                "recordId=" + recordId +
                ", msgType=" + msgType +
                ", msgSubType=" + msgSubType +
                ", msgRecordId=" + msgRecordId +
                ", mid='" + mid + '\'' +
                ", toType=" + toType +
                ", companyId='" + companyId + '\'' +
                ", toId='" + toId + '\'' +
                ", toName='" + toName + '\'' +
                '}';
    }
}
