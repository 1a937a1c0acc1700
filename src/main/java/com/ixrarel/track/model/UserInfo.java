/*
 * Holds the cid, aid and uid identifiers with plain getters and setters; EventLog extends it, so
 * each event record carries them.
 */
package com.ixrarel.track.model;

public class UserInfo {

    private String cid;

    private String aid;

    private String uid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
