/*
 * Gson wrapper that reads the JSON array user_list into a list of EncAdminUser records and exposes
 * that list.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 组织管理员
 *
 */
public class EncAdminUserList {
    @com.google.gson.annotations.SerializedName("user_list")
    private ArrayList<EncAdminUser> userList;

    public EncAdminUserList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the field itself, which is null when the response had no user_list key.
     */
    public ArrayList<EncAdminUser> getUserList() {
        return userList;
    }

    @Override
    public String toString() {
        return "EncAdminUserList{" +
                "userList=" + userList +
                '}';
    }
}
