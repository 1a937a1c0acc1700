/*
 * Holds an IM account's identity (jid, short number, user name, mobile, email, sex and photo path)
 * behind getters and setters. getName, getPhone and getAccountId return the same values as
 * getUserName, getMobile and getImId by calling them. The photo path has a setter but no getter,
 * so toString is its only reader here.
 */
package com.ixrarel.mobile.android.model;

public class ImAccount {

    private String imId;         //IM账号jid
    private String shortId;     //短号
    private String userName;    //用户名称
    private String mobile;      //电话号码
    private String email;       //用户邮箱
    private int sex;
    private String photoFilePath;  //头像

    public ImAccount() {

    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getShortId() {
        return this.shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }


    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhotoFilePath(String photoFilePath) {
        this.photoFilePath = photoFilePath;
    }

    /**
     * Prints every field; sex is wrapped in quotes although it is an int, and null fields print as
     * null.
     */
    @Override
    public String toString() {
        return "CEIMAccount{imID='" + imId + '\'' +
                ", userName='" + userName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", shortID='" + shortId + '\'' +
                ", sex='" + sex + '\'' +
                ", photoFilePath='" + photoFilePath + "'}";
    }
    /**
     * Gives the same value as getUserName, read through that getter.
     */
    public String getName() {
        return getUserName();
    }

    public String getPhone() {
        return getMobile();
    }

    public String getAccountId() {
        return getImId();
    }

}
