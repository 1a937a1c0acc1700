/*
 * Gson wrapper that reads the JSON array result_list into EncSearchUserInfo entries, each of which
 * nests one EncUserInfo.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 搜索用户信息的响应结构
 *
 */
public class EncSearchUser {
    @com.google.gson.annotations.SerializedName("result_list")
    private ArrayList<EncSearchUserInfo> resultList = null;

    public EncSearchUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Null when result_list is absent, matching the field initializer.
     */
    public ArrayList<EncSearchUserInfo> getResultList() {
        return resultList;
    }

    @Override
    public String toString() {
        return "EncSearchUser{" +
                "resultList=" + resultList +
                '}';
    }
}
