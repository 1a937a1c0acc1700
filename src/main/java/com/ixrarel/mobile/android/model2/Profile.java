package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

/**
 * Profile fields are private except mobile, which callers read directly. userId is the only one with a
 * getter, so the others can be written through setters but never read back from outside.
 */
public class Profile {

    private String userId;

    private String userName;

    private String nickName;

    public String mobile;

    private String avatar;

    private String email;

    private String phone;

    private String department;

    private String position;

    public Profile() {
        // never runs; keeps a reference to Nuwa's Hack class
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String id;
    public String name;
    public String token;
}
