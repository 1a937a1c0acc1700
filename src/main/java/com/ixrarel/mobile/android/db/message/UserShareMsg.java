/*
 * Holds one share message in memory as a DBFlow BaseModel: ten private fields, each read and
 * written through a plain getter and setter with no checks, plus a toString that lists every
 * field.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Fields keep Java defaults, 0 for ints and null for strings, until a setter runs; no method here
 * validates a value or ties one field to another.
 */
public class UserShareMsg extends BaseModel {

    private int recordId;

    private String uid;

    private String cid;

    private int businessType;

    /**
     * An int here, whereas UserLocationAdapter binds its businessRecordID column as a String.
     */
    private int businessRecordId;

    private int shareType;

    private String url;

    private String title;

    private String summary;

    private String imageFileName;

    public UserShareMsg() {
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getBusinessRecordId() {
        return businessRecordId;
    }

    public void setBusinessRecordId(int businessRecordId) {
        this.businessRecordId = businessRecordId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, and a null string prints as
        // null inside the quotes; for example, recordId 5 with uid unset gives
        // UserShareMsg{recordId=5, uid='null', ...}.
        return "UserShareMsg{" +
                "recordId=" + recordId +
                ", uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", businessType=" + businessType +
                ", businessRecordId=" + businessRecordId +
                ", shareType=" + shareType +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                '}';
    }
}
