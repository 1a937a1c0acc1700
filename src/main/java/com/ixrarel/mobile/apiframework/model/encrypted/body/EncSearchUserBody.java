/*
 * Wraps a list of per-user search entries serialized as search_list. The list starts null, and the
 * getter and setter hand over the same list object rather than a copy.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EncSearchUserBody {
    @SerializedName("search_list")
    private ArrayList<EncSearchUserInfoBody> searchList = null;

    public EncSearchUserBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public ArrayList<EncSearchUserInfoBody> getSearchList() {
        return searchList;
    }

    public void setSearchList(ArrayList<EncSearchUserInfoBody> searchList) {
        this.searchList = searchList;
    }

    @Override
    public String toString() {
        return "EncSearchUserBody{" +
                "searchList=" + searchList +
                '}';
    }
}
