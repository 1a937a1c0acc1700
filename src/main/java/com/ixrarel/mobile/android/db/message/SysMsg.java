/*
 * Holds one system message row: its key, subject, mid, text, status, type codes and two times.
 * getDetail lazily loads the CorpCertMsg row whose mid equals this message's mid and keeps it in a
 * field, so later calls skip the query. setDetail replaces that cached value directly, and a
 * caller can use it to supply or clear the detail.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class SysMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    private int recordId;
    private String subject;
    private String mid;
    /**
     * Starts at 0 rather than null, so getStamp gives a value before any setter runs, unlike
     * mtime, which stays null until setMtime.
     */
    private Long stamp = 0L;
    private String msg;
    private int status;
    private int msgType;
    private int msgSubType;
    private Long mtime;

    public SysMsg() {
        // Holds a reference to the hotfix loader class; never runs.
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getStamp() {
        return stamp;
    }

    /**
     * Takes a primitive, so the stored value is never null after this call.
     */
    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        // Same as setStamp: the boxed field can't be set back to null through here.
        this.mtime = mtime;
    }

    @Override
    public String toString() {
        return "SysMsg{" +
                "recordId=" + recordId +
                ", subject='" + subject + '\'' +
                ", mid='" + mid + '\'' +
                ", stamp=" + stamp +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                ", msgType=" + msgType +
                ", msgSubType=" + msgSubType +
                ", mtime=" + mtime +
                '}';
    }

    /**
     * Cache for getDetail; toString leaves it out.
     */
    private CorpCertMsg detail;

    // Lazily loads the detail row sharing this message's mid.
    public CorpCertMsg getDetail() {
        // The query runs only while the cache is null. If no row matches, the result stays null,
        // so every later call queries again.
        if (detail == null) {
            // Selects all columns of CorpCertMsg where its mid column equals this mid and takes
            // the first row, if there is one.
            detail = com.raizlabs.android.dbflow.sql.language.SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(CorpCertMsg.class)
                    .where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{CorpCertMsgAdapter.mid.eq(mid)}).querySingle();
        }
        return detail;
    }

    /**
     * Replaces the cache without a query; passing null makes the next getDetail call load the row
     * again.
     */
    public void setDetail(CorpCertMsg detail) {
        this.detail = detail;
    }
}
