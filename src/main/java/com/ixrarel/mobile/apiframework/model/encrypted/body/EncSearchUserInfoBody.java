/*
 * One user search entry: a type starting at 0, a value, and a query permission serialized as
 * query_perm, each set through its setter and shown by toString. EncSearchUserBody collects these
 * entries in its search_list.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class EncSearchUserInfoBody {
    private int type = 0;
    private String value;
    @SerializedName("query_perm")
    private int queryPerm;

    public EncSearchUserInfoBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setQueryPerm(int queryPerm) {
        this.queryPerm = queryPerm;
    }

    @Override
    public String toString() {
        return "EncSearchUserInfoBody{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", queryPerm=" + queryPerm +
                '}';
    }
}
