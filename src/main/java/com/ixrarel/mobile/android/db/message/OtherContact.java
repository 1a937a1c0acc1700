/*
 * Holds one contact's profile as a DBFlow BaseModel, with each field behind a plain getter and
 * setter that does no checks and derives nothing. Every field starts at its Java default except
 * status.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * Function:非本企业Contact
 */
public class OtherContact extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String userId;

    private String companyId;

    private String userName;

    private int userType;

    private String mobile;

    private String email;

    private String keywords;

    private int forder;

    /**
     * Starts at 0x01 for every instance made by the constructor, while the other int fields start
     * at 0; only setStatus changes it here.
     */
    private int status = 0x01;

    private String signature;

    private int msgNotifyStatus;

    public OtherContact() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getForder() {
        return forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getMsgNotifyStatus() {
        return msgNotifyStatus;
    }

    public void setMsgNotifyStatus(int msgNotifyStatus) {
        this.msgNotifyStatus = msgNotifyStatus;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not; a null String prints as
     * null.
     */
    @Override
    public String toString() {
        return "OtherContact{" +
                "userId='" + userId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", userName='" + userName + '\'' +
                ", userType=" + userType +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", keywords='" + keywords + '\'' +
                ", forder=" + forder +
                ", status=" + status +
                ", signature='" + signature + '\'' +
                ", msgNotifyStatus=" + msgNotifyStatus +
                '}';
    }
}
