/*
 * Account card data: a code and msg status pair plus profile fields ending with newUid. The
 * profile fields have getters. code and msg have none, so outside code sees them only through
 * toString.
 */
package com.ixrarel.mobile.apiframework.model.invitation;

public class AccountVcardInfo {

    private int code;
    private String msg;
    private String sex;
    private String username;
    private String phone;
    private String email;
    private String img;
    private String newUid;

    public String getSex () {
        return sex;
    }

    public String getUsername () {
        return username;
    }

    public String getPhone () {
        return phone;
    }

    public String getEmail () {
        return email;
    }

    public String getImg () {
        return img;
    }

    public String getNewUid () {
        return newUid;
    }

    /**
     * Lists all eight fields in declaration order and puts the strings in quotes.
     */
    @Override
    public String toString () {
        return "AccountVcardInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", sex='" + sex + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", img='" + img + '\'' +
                ", newUid='" + newUid + '\'' +
                '}';
    }
}
