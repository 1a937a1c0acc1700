/*
 * Holds one login record as a DBFlow BaseModel with plain getters and setters. Fields left unset
 * keep their defaults: state 0, optionValue 1 and lastTime 0.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class LoginInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String loginName;


    private String loginId;

    private String jid;

    private String password;

    private String name;

    private int loginType;

    private String photoPath;

    /**
     * Starts at 0 for a new object and, being primitive, can never be null.
     */
    private int state = 0;

    /**
     * Boxed, so unlike loginType it can be set to null; a new object starts at 1.
     */
    private Integer optionValue = 1;

    /**
     * Boxed Long starting at 0; after setLastTime(null), code that unboxes getLastTime throws
     * NullPointerException.
     */
    private Long lastTime = 0L;


    public LoginInfo() {
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public Integer getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(Integer optionValue) {
        this.optionValue = optionValue;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls shown as the text null.
        return "LoginInfo{" +
                "loginName='" + loginName + '\'' +
                ", loginId='" + loginId + '\'' +
                ", jid='" + jid + '\'' +
                ", password='" + password + '\'' +
                ", name='" + name + '\'' +
                ", loginType='" + loginType + '\'' +
                ", optionValue=" + optionValue +
                ", photoPath='" + photoPath + '\'' +
                ", lastTime=" + lastTime + '\'' +
                '}';
    }
}
