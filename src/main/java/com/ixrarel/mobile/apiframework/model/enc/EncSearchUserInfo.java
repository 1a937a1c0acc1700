/*
 * Gson-read single user search hit: type, value, a query permission from query_perm, and a nested
 * EncUserInfo read from the user key. toString includes the nested user's own toString.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

/**
 * 用户搜索到的用户信息
 *
 */
public class EncSearchUserInfo {
    private int type;

    private String value;

    @com.google.gson.annotations.SerializedName("query_perm")
    private int queryPerm;

    private EncUserInfo user;

    public EncSearchUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getQueryPerm() {
        return queryPerm;
    }

    /**
     * Null when the hit has no user object.
     */
    public EncUserInfo getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "EncSearchUserInfo{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", queryPerm=" + queryPerm +
                ", user=" + user +
                '}';
    }
}
