/*
 * Gson-read record of one organization administrator, holding a jid, a name and a title. toString
 * renders all three for logging, and any field whose key is absent stays null.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

/**
 * 组织管理员结构体
 *
 */
public class EncAdminUser {
    private String jid = null;
    private String name = null;

    /**
     * The JSON key title_name maps to this field, while jid and name use their field names as
     * keys.
     */
    @com.google.gson.annotations.SerializedName("title_name")
    private String titleName = null;

    public EncAdminUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public String toString() {
        return "EncAdminUser{" +
                "jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", titleName='" + titleName + '\'' +
                '}';
    }
}
