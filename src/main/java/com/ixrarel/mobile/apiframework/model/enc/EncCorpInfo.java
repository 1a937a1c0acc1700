/*
 * Gson-read organization record holding a numeric id, code, relation type, full and short names,
 * area, a verification flag and a request status. Only the three multiword fields need
 * SerializedName to map their snake_case JSON keys. Each field keeps its initializer when its key
 * is missing.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

/**
 * 组织信息的结构体
 *
 */
public class EncCorpInfo {
    private long cid = 0;
    private String code = null;

    @com.google.gson.annotations.SerializedName("relat_type")
    private int relatType = 0;

    @com.google.gson.annotations.SerializedName("full_name")
    private String fullName = null;

    @com.google.gson.annotations.SerializedName("short_name")
    private String shortName = null;

    private String area = null;
    /**
     * verified is an int here, while EncCorpPage.CorpItem stores a boolean and converts it to 1 or
     * 0 in getVerified.
     */
    private int verified = 0;

    /**
     * Starts at -100 and has no SerializedName, so it is read from a JSON key literally named
     * requestStatus. A response without that key leaves it at -100 rather than 0.
     */
    private int requestStatus = -100;

    public EncCorpInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public int getRelatType() {
        return relatType;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getArea() {
        return area;
    }

    public int getVerified() {
        return verified;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    @Override
    public String toString() {
        return "EncCorpInfo{" +
                "cid=" + cid +
                ", code='" + code + '\'' +
                ", relatType=" + relatType +
                ", fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", area='" + area + '\'' +
                ", verified=" + verified +
                ", requestStatus=" + requestStatus +
                '}';
    }
}
