/*
 * Holds one address-book contact as a DBFlow model. ContactAdapter stores twelve of its fields in
 * `MU_unContact`, where user, department and company id together form the key; extraInfo and
 * titleId are not written or read by that adapter. needsPinyinIndex checks the name character by
 * character.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * @description 通讯录联系人对象
 */
public class Contact extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String userId;
    private String deptId;
    private String companyId;
    private String account;
    private String name;
    private String mobile;
    private String email;
    /**
     * Primitive, so a new contact reads 0, which is also what the adapter loads for a null FOrder
     * column.
     */
    private int fOrder;
    /**
     * Starts at 1, the same value the adapter writes and reads in place of a null status; the
     * setter takes an int, so no setter here stores null.
     */
    private Integer status = 1;
    private String keywords;
    private String signature;
    /**
     * Starts at 0, which is also what the adapter loads for a null MsgNotifyStatus column.
     */
    private int msgNotifyStatus = 0;
    /**
     * Kept only in memory; the adapter has no column for it.
     */
    private String extraInfo;
    private String titleId;

    public Contact() {
        // Never true; only keeps a reference to the Nuwa Hack class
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

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getFOrder() {
        return fOrder;
    }

    public void setFOrder(int fOrder) {
        this.fOrder = fOrder;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // The label reads "UnionContact", and extraInfo and titleId are left out of the text.
        return "UnionContact{" +
                "userId='" + userId + '\'' +
                ", deptId='" + deptId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", account='" + account + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", forder=" + fOrder +
                ", status=" + status +
                ", keywords='" + keywords + '\'' +
                ", signature='" + signature + '\'' +
                ", msgNotifyStatus=" + msgNotifyStatus +
                '}';
    }

    /**
     * Whether the name has a character that the pinyin index (fts_pinyin_index) takes.
     */
    public boolean needsPinyinIndex() {
        // A null or empty name gives false; otherwise the loop stops at the first character for
        // which the check returns true.
        if (name != null) {
            for (char c : name.toCharArray()) {
                if (com.b.a.a.a_2.b(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The title of the contact in its company; not a column of `MU_unContact`. */
    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
