/*
 * Gson-read user record with a jid, a name, a relation type from relat_type, a company code from
 * company_code, and a request status.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

/**
 * 用户信息的结构体
 *
 */
public class EncUserInfo {
    private String jid = null;
    private String name = null;

    /**
     * Defaults to 1 rather than 0, so a response without relat_type reads as 1, whereas
     * EncCorpInfo's relatType defaults to 0.
     */
    @com.google.gson.annotations.SerializedName("relat_type")
    private int relatType = 1;

    @com.google.gson.annotations.SerializedName("company_code")
    private String companyCode = null;

    /**
     * Public and starting at -100, so a missing requestStatus key leaves -100, and callers may
     * also set it directly. toString leaves this field out.
     */
    public int requestStatus = -100;

    public EncUserInfo() {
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

    public int getRelatType() {
        return relatType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    @Override
    public String toString() {
        return "EncUserInfo{" +
                "jid='" + jid + '\'' +
                ", name='" + name + '\'' +
                ", relatType=" + relatType +
                ", companyCode='" + companyCode + '\'' +
                '}';
    }
}
