/*
 * Holds one message record as a plain object: a record number, a message id, a subtype and a
 * status, message text and details, two URLs, sender fields, two timestamps and company fields.
 * Every member other than toString is a one-line getter or setter, so nothing is checked or
 * derived when values are set.
 */
package com.ixrarel.mobile.android.db.message;

public class CorpCertMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * recordId and msgSubType start at 0 and status is set to 0 explicitly. Being primitives, none
     * of them can be null.
     */
    private int recordId;

    private String mid;

    private int msgSubType;

    private int status = 0;

    private String msg;

    private String details;

    private String mobileUrl;

    private String url;

    private String fromJid;

    private String fromName;

    /**
     * stamp and mtime are boxed and start as null until their setters run. A caller that unboxes
     * getStamp() or getMtime() into a long before that gets a NullPointerException.
     */
    private Long stamp;

    private Long mtime;

    private String companCid;

    private String companyName;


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

    public int getMsgSubType() {
        return msgSubType;
    }

    public void setMsgSubType(int msgSubType) {
        this.msgSubType = msgSubType;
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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Long getStamp() {
        return stamp;
    }

    /**
     * Takes a primitive long, so once set the field cannot return to null. Passing a null Long
     * here throws NullPointerException on unboxing.
     */
    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public Long getMtime() {
        return mtime;
    }

    /**
     * Same boxing rule as setStamp.
     */
    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getCompanCid() {
        return companCid;
    }

    public void setCompanCid(String companCid) {
        this.companCid = companCid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields; unset strings and timestamps print as "null".
        return "CorpCertMsg{" +
                "recordId=" + recordId +
                ", mid='" + mid + '\'' +
                ", msgSubType=" + msgSubType +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", details='" + details + '\'' +
                ", mobileUrl='" + mobileUrl + '\'' +
                ", url='" + url + '\'' +
                ", fromJid='" + fromJid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", stamp=" + stamp +
                ", mtime=" + mtime +
                ", companCid='" + companCid + '\'' +
                ", companyName='" + companyName + '\'' +
                '}';
    }
}
