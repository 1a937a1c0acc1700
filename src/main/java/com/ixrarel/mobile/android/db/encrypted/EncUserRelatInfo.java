/*
 * Holds one row of ENC_UserRelatInfo as a mutable bean. userType and userValue together form the
 * row's key, and the remaining fields are payload that EncUserRelatInfoTable copies to and from
 * the table.
 */
package com.ixrarel.mobile.android.db.encrypted;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EncUserRelatInfo extends BaseModel {
    /**
     * Boxed so it can be unset; paired with userValue as the composite primary key, and its column
     * is declared NOT NULL.
     */
    private Integer userType;
    private String userValue;
    private String jid;
    private String name;
    /**
     * Boxed Integer whose column allows NULL, so null here round-trips as SQL NULL.
     */
    private Integer relatType;
    private String companyCode;

    public EncUserRelatInfo() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserValue() {
        return userValue;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRelatType() {
        return relatType;
    }

    public void setRelatType(Integer relatType) {
        this.relatType = relatType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
}
