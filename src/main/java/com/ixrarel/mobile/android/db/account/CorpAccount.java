/*
 * Holds one row of the MS_CorpAccount table as plain fields with getters and setters.
 * CorpAccountAdapter writes each field to its column and fills it back from a cursor, identifying
 * rows by jid alone.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class CorpAccount extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Primary key; the table declares JID NOT NULL, so storing an account whose jid is null is
     * rejected by SQLite.
     */
    private String jid;

    private String imId;

    private String account;

    private String cid;

    private String code;

    private String shortName;

    private String corpName;

    /**
     * Primitive, so an unset status reads as 0 and can never be null; it is stored through
     * bindLong.
     */
    private int status;

    /**
     * Primitive long defaulting to 0, written with bindLong and read with getLongOrDefault.
     */
    private long stamp;

    public CorpAccount() {
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        // Prints every field; unset strings appear as the text null inside the quotes.
        return "CorpAccount{" +
                "jid='" + jid + '\'' +
                ", imId='" + imId + '\'' +
                ", account='" + account + '\'' +
                ", cid='" + cid + '\'' +
                ", code='" + code + '\'' +
                ", shortName='" + shortName + '\'' +
                ", corpName='" + corpName + '\'' +
                ", status=" + status +
                ", stamp=" + stamp +
                '}';
    }
}
